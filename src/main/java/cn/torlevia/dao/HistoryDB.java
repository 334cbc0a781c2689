/*
 * Records which foods were viewed and when, and reads back the most recent ones as Food objects.
 * insertHistory keeps one row per fid by deleting earlier rows before it inserts the new time.
 * findAllFood joins those rows to the food table. Each method opens the database from the helper
 * and closes it before returning.
 */
package cn.torlevia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.torlevia.db.DataBaseOperHelper;
import cn.torlevia.model.Food;

import java.util.ArrayList;

public class HistoryDB {
	private SQLiteDatabase db;
	private DataBaseOperHelper db_help;
	private Context mContext;
	private String food_table_name = "food";
	private String history_table_name = "history";
	
	public HistoryDB(Context context) {
		this.mContext = context;
		db_help = new DataBaseOperHelper(mContext);
	}
	
	/**
	 * 查询最近的10条历史记录
	 * @return Food集合
	 */
	public ArrayList<Food> findAllFood() {
		ArrayList<Food> arr = new ArrayList<Food>();
		db = db_help.getReadableDatabase();
		// The sort uses the history row's time, but the Food.time set below comes from f.*, which
		// is the food table's own time column and not the view time.
		String sql = "select f.* from " + food_table_name + " f join " + history_table_name + " h on f.fid = h.fid order by h.time desc limit 10";
		Cursor cursor = db.rawQuery(sql, null);
		while(cursor.moveToNext()) {
			Food food = new Food();
			food.setFid(cursor.getInt(cursor.getColumnIndex("fid")));
			food.setCn_name(cursor.getString(cursor.getColumnIndex("cn_name")));
			food.setEn_name(cursor.getString(cursor.getColumnIndex("en_name")));
			food.setIntroduce(cursor.getString(cursor.getColumnIndex("introduce")));
			food.setCooking(cursor.getString(cursor.getColumnIndex("cooking")));
			food.setCategory(cursor.getString(cursor.getColumnIndex("category")));
			food.setPic(cursor.getString(cursor.getColumnIndex("pic")));
			food.setPopularity(cursor.getInt(cursor.getColumnIndex("popularity")));
			food.setTime(cursor.getLong(cursor.getColumnIndex("time")));
			arr.add(food);
		}
		cursor.close();
		db.close();
		return arr;
	}
	
	/**
	 * 添加一条记录
	 * @param fid
	 * @param time
	 */
	public void insertHistory(int fid, long time) {
		db = db_help.getWritableDatabase();
		// The subquery yields only this fid, so the statement deletes every earlier history row
		// for the food; viewing it again moves it to the top instead of adding a second entry.
		String delsql = "delete from " + history_table_name + " where fid in (select fid from " + history_table_name + " where fid = " + fid + ")";
		String sql = "insert into " + history_table_name + "(fid, time) values(?,?)";
		db.beginTransaction();
		try {
			db.execSQL(delsql);
			db.execSQL(sql, new Object[] {fid, time});
			db.setTransactionSuccessful();
		} catch(Exception e) {
			e.printStackTrace();
		}
		db.endTransaction();
		db.close();
	}
}
