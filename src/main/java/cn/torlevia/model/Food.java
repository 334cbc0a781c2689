/*
 * Data holder for one food record that travels between screens as a Parcelable. writeToParcel
 * writes the nine fields in a fixed order. The private Parcel constructor, reached through
 * CREATOR, reads them back in that same order. Adding, removing or reordering a field therefore
 * means changing both methods together. The public no-argument constructor plus the setters build
 * instances everywhere else.
 */
package cn.torlevia.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 美食实体，对应food表的一行。界面之间用putExtra("food", food)传递，所以实现Parcelable。
 */
public class Food implements Parcelable {
	/**
	 * Record id assigned by the store; it stays 0 on a Food built with the no-argument constructor
	 * until set.
	 */
	private int fid;
	private String cn_name;
	private String en_name;
	private String introduce;
	private String cooking;
	private String category;
	/**
	 * Picture file path; it may be null, as it is for a food saved without a photo.
	 */
	private String pic;
	private int popularity;
	/**
	 * Held as a long and written with writeLong, so millisecond timestamps such as
	 * System.currentTimeMillis() fit.
	 */
	private long time;

	public Food() {
	}

	/**
	 * Parcel values are positional, with no field names, so reading one field out of turn would
	 * shift every later value into the wrong field.
	 */
	private Food(Parcel in) {
		fid = in.readInt();
		cn_name = in.readString();
		en_name = in.readString();
		introduce = in.readString();
		cooking = in.readString();
		category = in.readString();
		pic = in.readString();
		popularity = in.readInt();
		time = in.readLong();
	}

	/**
	 * The system calls createFromParcel through this field when a "food" extra is read back with
	 * getParcelableExtra.
	 */
	public static final Parcelable.Creator<Food> CREATOR = new Parcelable.Creator<Food>() {
		public Food createFromParcel(Parcel in) {
			return new Food(in);
		}

		// Returns an array of nulls of the requested size, used when a Parcel holds an array of
		// Food.
		public Food[] newArray(int size) {
			return new Food[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 because the parcel carries no file descriptors.
		return 0;
	}

	// 写入顺序必须和Food(Parcel)的读取顺序一致
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(fid);
		out.writeString(cn_name);
		out.writeString(en_name);
		out.writeString(introduce);
		out.writeString(cooking);
		out.writeString(category);
		out.writeString(pic);
		out.writeInt(popularity);
		out.writeLong(time);
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getCn_name() {
		return cn_name;
	}

	public void setCn_name(String cn_name) {
		this.cn_name = cn_name;
	}

	public String getEn_name() {
		return en_name;
	}

	public void setEn_name(String en_name) {
		this.en_name = en_name;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getCooking() {
		return cooking;
	}

	public void setCooking(String cooking) {
		this.cooking = cooking;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setPopularity(int popularity) {
		this.popularity = popularity;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
