/*
 * Fills an adapter with the foods in the saved list: the adapter is emptied on the UI thread, the
 * foods are read in the background, and each is published back to the UI thread, where it is added
 * and the view refreshed. A cancelled task stops publishing and ignores updates already queued.
 */
package cn.torlevia.task;

import android.os.AsyncTask;
import android.util.Log;

import cn.torlevia.adapter.NewwordAdapter;
import cn.torlevia.business.NewwordManage;
import cn.torlevia.model.Food;

import java.util.ArrayList;

public class SearchNewwordTask extends AsyncTask<Void, Food, Void>{
	private static final String TAG = SearchNewwordTask.class.getSimpleName();
	private NewwordAdapter newwordAdapter;
	private NewwordManage newwordManage;

	public SearchNewwordTask(NewwordAdapter newwordAdapter) {
		this.newwordAdapter = newwordAdapter;
		this.newwordManage = new NewwordManage(newwordAdapter.getContext());
	}

	@Override
	protected void onPreExecute() {
		newwordAdapter.clear();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// 获取收藏中的所有美食
		ArrayList<Food> foods = newwordManage.getAllFood();
		// getAllFood must return a non-null list; an empty one leaves the adapter cleared.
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
			newwordAdapter.add(values[0]);
			newwordAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		Log.i(TAG,"search_over");
		super.onPostExecute(result);
	}
}
