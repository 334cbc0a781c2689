/*
 * Reads and writes one flag row, mid 1, in the mark table. findSign returns that row's sign, or 0
 * when the row does not exist, and makeSign inserts the row with sign 1.
 */
package cn.torlevia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.torlevia.db.DataBaseOperHelper;

public class MarkDB {
	private SQLiteDatabase db;
	private DataBaseOperHelper db_help;
	private Context mContext;
	private String mark_table_name = "mark";
	
	public MarkDB(Context context) {
		this.mContext = context;
		db_help = new DataBaseOperHelper(mContext);
	}
	
	public int findSign() {
		int sign = 0;
		db = db_help.getReadableDatabase();
		String sql = "select sign from " + mark_table_name + " where mid = ?";
		Cursor cursor = db.rawQuery(sql, new String[] {"1"});
		if(cursor.moveToFirst()) {
			sign = cursor.getInt(cursor.getColumnIndex("sign"));
		}
		cursor.close();
		db.close();
		return sign;
	}
	
	public void makeSign() {
		db = db_help.getWritableDatabase();
		// This inserts rather than updates, so what a second call does when row mid 1 already
		// exists depends on the table's constraints.
		String sql = "insert into " + mark_table_name + "(mid, sign) values(1, 1)";
		db.execSQL(sql);
		db.close();
	}
}
