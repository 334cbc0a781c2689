/*
 * Passes new-word list reads, inserts and deletes to a NewwordDB created per instance; every entry
 * is keyed by a food's fid.
 */
package cn.torlevia.business;

import android.content.Context;

import cn.torlevia.dao.NewwordDB;
import cn.torlevia.model.Food;

import java.util.ArrayList;

public class NewwordManage {
	private Context mContext;
	private NewwordDB newwordDB;
	
	public NewwordManage(Context context) {
		this.mContext = context;
		newwordDB = new NewwordDB(mContext);
	}
	
	public ArrayList<Food> getAllFood() {
		return newwordDB.findAllFood();
	}
	
	public void insertNewword(int fid, long time) {
		newwordDB.insertNewword(fid, time);
	}
	
	public void deleteNewword(int fid) {
		newwordDB.deleteNewword(fid);
	}

}
