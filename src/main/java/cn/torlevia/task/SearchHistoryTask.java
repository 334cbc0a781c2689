/*
 * Loads every food from the history store in the background and adds them to an adapter one by one
 * on the UI thread, after clearing it in onPreExecute. Cancellation is checked both before
 * publishing and before adding, so no item lands once the task is cancelled.
 */
package cn.torlevia.task;

import android.os.AsyncTask;
import android.util.Log;

import cn.torlevia.adapter.HistoryAdapter;
import cn.torlevia.business.HistoryManage;
import cn.torlevia.model.Food;

import java.util.ArrayList;

public class SearchHistoryTask extends AsyncTask<Void, Food, Void>{
	private static final String TAG = SearchHistoryTask.class.getSimpleName();
	private HistoryAdapter historyAdapter;
	private HistoryManage historyManage;

	public SearchHistoryTask(HistoryAdapter historyAdapter) {
		this.historyAdapter = historyAdapter;
		this.historyManage = new HistoryManage(historyAdapter.getContext());
	}

	@Override
	protected void onPreExecute() {
		historyAdapter.clear();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// 获取历史记录中的所有美食
		ArrayList<Food> foods = historyManage.getAllFood();
		// The list from getAllFood is iterated directly, so it must not be null.
		for (Food food : foods) {
			if (isCancelled()) {
				break;
			}
			publishProgress(food);
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Food... values) {
		if (!isCancelled()) {
			historyAdapter.add(values[0]);
			historyAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		Log.i(TAG,"search_over");
		super.onPostExecute(result);
	}
}
