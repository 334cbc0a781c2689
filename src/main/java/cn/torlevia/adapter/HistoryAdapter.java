/*
 * Binds Food items to list rows, filling an image and two name fields from the layout given to the
 * constructor. getView reuses a recycled row when the list passes one and inflates a new row
 * otherwise. It then loads the picture through BitmapUtils, with the bundled icon as the fallback.
 */
package cn.torlevia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torlevia.model.Food;
import cn.torlevia.ui.R;
import cn.torlevia.utils.BitmapUtils;

public class HistoryAdapter extends ArrayAdapter<Food> {
	private LayoutInflater inflater;
	/**
	 * Layout resource inflated for each new row; it must contain the history_item ids that getView
	 * looks up.
	 */
	private int mLayout;
	
	public HistoryAdapter(Context context,int textViewResourceId) {
		super(context, textViewResourceId);
		inflater = LayoutInflater.from(context);
		mLayout = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(mLayout, parent, false);
		}
		ImageView itemImage = (ImageView) convertView.findViewById(R.id.history_item_image);
		TextView cnName = (TextView) convertView.findViewById(R.id.history_item_cnName);
		TextView enName = (TextView) convertView.findViewById(R.id.history_item_enName);
		Food food = getItem(position);
		Bitmap foodPic = null;
		String picPath = food.getPic();
		// A null or empty path skips loading entirely, and a null result from BitmapUtils also
		// falls through to the icon below.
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
		return convertView;
	}

}
