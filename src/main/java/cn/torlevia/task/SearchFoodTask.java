/*
 * Runs a food search off the UI thread and streams each match into an adapter. The adapter is
 * cleared first on the UI thread, the query runs in the background, and each result is published
 * one at a time so the list grows as rows arrive; cancelling stops further additions.
 */
package cn.torlevia.task;

import android.os.AsyncTask;
import android.util.Log;

import cn.torlevia.adapter.FoodAdapter;
import cn.torlevia.business.FoodManage;
import cn.torlevia.model.Food;

import java.util.ArrayList;

public class SearchFoodTask extends AsyncTask<String, Food, Void> {
	private static final String TAG = SearchFoodTask.class.getSimpleName();
	private FoodAdapter foodAdapter;
	private FoodManage foodManage;

	public SearchFoodTask(FoodAdapter searchAdapter) {
		this.foodAdapter = searchAdapter;
		this.foodManage = new FoodManage(searchAdapter.getContext());
	}

	@Override
	protected void onPreExecute() {
		foodAdapter.clear();
	}

	/**
	 * Expects at least two non-null arguments, which are trimmed and passed to the search.
	 */
	@Override
	protected Void doInBackground(String... params) {
		// 按查询条件获取美食
		ArrayList<Food> foods = foodManage.getFood(params[0].trim(),params[1].trim());
		// A null result is treated as no matches.
		if (foods != null) {
			   for (Food food : foods) {
				  if (isCancelled()) {
						return null;
				   }
				   publishProgress(food);
			   }
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Food... values) {
		if (!isCancelled()) {
			foodAdapter.add(values[0]);
			foodAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		Log.i(TAG,"search_over");
		super.onPostExecute(result);
	}
}
