/*
 * Passes history reads and inserts to a HistoryDB created per instance; getAllFood yields the ten
 * most recently viewed foods, newest first.
 */
package cn.torlevia.business;

import android.content.Context;

import cn.torlevia.dao.HistoryDB;
import cn.torlevia.model.Food;

import java.util.ArrayList;

public class HistoryManage {
	private Context mContext;
	private HistoryDB historyDB;
	
	public HistoryManage(Context context) {
		this.mContext = context;
		historyDB = new HistoryDB(mContext);
	}
	
	public ArrayList<Food> getAllFood() {
		return historyDB.findAllFood();
	}
	
	public void insertHistory(int fid, long time) {
		historyDB.insertHistory(fid, time);
	}
	
}
