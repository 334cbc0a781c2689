/*
 * Binds Food items to rows that have an image, two names, a tappable area and a delete button.
 * Tapping the area starts a background SqlThread that raises the food's popularity and records a
 * history entry, while the UI thread opens SearchFoodActivity with the Food as an extra. The
 * delete button removes the food's fid through NewwordManage and then runs a SearchNewwordTask
 * that is given this adapter.
 */
package cn.torlevia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torlevia.business.FoodManage;
import cn.torlevia.business.HistoryManage;
import cn.torlevia.business.NewwordManage;
import cn.torlevia.model.Food;
import cn.torlevia.task.SearchNewwordTask;
import cn.torlevia.ui.R;
import cn.torlevia.ui.SearchFoodActivity;
import cn.torlevia.utils.BitmapUtils;
import cn.torlevia.utils.TouchListenerUtils;

public class NewwordAdapter extends ArrayAdapter<Food> {
	private LayoutInflater inflater;
	private int mLayout;
	
	public NewwordAdapter(Context context,int textViewResourceId) {
		super(context, textViewResourceId);
		inflater = LayoutInflater.from(context);
		mLayout = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(mLayout, parent, false);
		}
		ImageView itemImage = (ImageView) convertView.findViewById(R.id.newword_item_image);
		TextView cnName = (TextView) convertView.findViewById(R.id.newword_item_cnName);
		TextView enName = (TextView) convertView.findViewById(R.id.newword_item_enName);
		// Final so the two click listeners below can capture the item this row showed when it was
		// bound; a recycled row gets fresh listeners on its next bind.
		final Food food = getItem(position);
		Bitmap foodPic = null;
		String picPath = food.getPic();
		if(picPath != null && !"".equals(picPath)) {
			foodPic = BitmapUtils.getPic(picPath);
		}
		if(foodPic != null) {
			itemImage.setImageBitmap(foodPic);
		} else {
			Bitmap bm = BitmapFactory.decodeResource(convertView.getResources(), R.drawable.icon);
			itemImage.setImageBitmap(bm);
		}
		cnName.setText(food.getCn_name());
		enName.setText(food.getEn_name());
		View view = convertView.findViewById(R.id.openSearchFood_layout);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int fid = food.getFid();
				//开启一个线程，更新热门度和历史记录
				new SqlThread(fid, v.getContext()).start();
				//启动一个新的Activity
				Intent intent = new Intent(v.getContext(), SearchFoodActivity.class);
				// The Food object itself goes into the Intent, so Food has to be Serializable or
				// Parcelable for this putExtra call to compile.
				intent.putExtra("food", food);
				v.getContext().startActivity(intent);
			}
		});
		ImageButton deleteButton = (ImageButton) convertView.findViewById(R.id.newword_delete_button);
		TouchListenerUtils.setImageButtonTouch(deleteButton, R.drawable.delete_pressed, R.drawable.delete);
		deleteButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				NewwordManage newwordManage = new NewwordManage(v.getContext());
				// The delete runs here on the UI thread before the task starts; this method does
				// not remove the item from the adapter's own list.
				newwordManage.deleteNewword(food.getFid());
				new SearchNewwordTask(NewwordAdapter.this).execute();
			}
		});
		return convertView;
	}
	
	/**
	 * Moves the popularity and history writes off the UI thread; the Context is kept only to build
	 * the two managers.
	 */
	private class SqlThread extends Thread {
		private int fid;
		private Context mContext;

		public SqlThread(int fid, Context context) {
			this.fid = fid;
			this.mContext = context;
		}
		
		@Override
		public void run() {
			// 与SearchActivity的线程共用一把锁，读出加一再写回时不会丢掉一次
			synchronized (FoodManage.class) {
				FoodManage foodManage = new FoodManage(mContext);
				// getPopularity returns 0 for a fid with no food row, and the update then matches
				// no row, so in that case the increment is dropped without any error.
				int value = foodManage.getPopularity(fid);
				value++;
				foodManage.updatePopularity(fid, value);
				
				HistoryManage historyManage = new HistoryManage(mContext);
				// Records the click time in milliseconds; HistoryDB replaces any earlier entry for
				// the same fid.
				historyManage.insertHistory(fid, System.currentTimeMillis());
			}
		}
	}
}
