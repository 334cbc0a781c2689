/*
 * Passes calls to MarkDB: getSign reads the sign of mark row 1, or 0 when that row is absent, and
 * makeSign inserts that row.
 */
package cn.torlevia.business;

import android.content.Context;

import cn.torlevia.dao.MarkDB;

public class MarkManage {
	private Context mContext;
	private MarkDB markDB;
	
	public MarkManage(Context context) {
		this.mContext = context;
		markDB = new MarkDB(mContext);
	}
	
	public int getSign() {
		return markDB.findSign();
	}
	
	public void makeSign() {
		markDB.makeSign();
	}
	
}
