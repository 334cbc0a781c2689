/*
 * Keeps a list of food ids with timestamps in the newword table and reads it back joined to the
 * food table. Each method opens the database from the shared helper and closes it before
 * returning, so the db field only holds the handle of the current call.
 */
package cn.torlevia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.torlevia.db.DataBaseOperHelper;
import cn.torlevia.model.Food;

import java.util.ArrayList;

public class NewwordDB {
	private Context mContext;
	private String food_table_name = "food";
	private String newword_table_name = "newword";
	private DataBaseOperHelper db_help;
	private SQLiteDatabase db;
	
	public NewwordDB(Context context) {
		mContext = context;
		db_help = new DataBaseOperHelper(mContext);
	}

	public ArrayList<Food> findAllFood() {
		 ArrayList<Food> arr = new ArrayList<Food>();
		 db = db_help.getReadableDatabase();
		 // Only food columns are selected, so each Food's time is its own stored time. The newword
		 // time only sets the order, newest first, and the result is capped at ten rows; an empty
		 // table gives an empty list.
		 String sql = "select f.* from " + food_table_name + " f join " 
		             + newword_table_name +" n on f.fid = n.fid order by n.time desc limit 10";
		 Cursor cursor = db.rawQuery(sql, null);
		 while(cursor.moveToNext())
		 {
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
	
	public void insertNewword(int fid, long time) {
		db = db_help.getWritableDatabase();
		 
		 // Removes every existing row for this fid, so after the insert the food has exactly one
		 // entry, carrying the new time; re-adding fid 7 moves it to the top of findAllFood.
		 String delsql = "delete from " + newword_table_name + " where fid in (select fid from " 
		                   + newword_table_name +" where fid = " + fid + ")";
		 String sql = "insert into " + newword_table_name + "(fid, time) values(?,?)";
		 db.beginTransaction();  //开始事务
		 try {
			 
			 db.execSQL(delsql);
			 db.execSQL(sql, new Object[]{fid, time});
			 db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 db.endTransaction(); //处理完成
		 db.close();
	 }
	
	public void deleteNewword(int fid) {
		db = db_help.getWritableDatabase();
		
	    String sql = "delete from " + newword_table_name + " where fid=?";
		
	    db.execSQL(sql, new Object[]{fid});
	    	
		db.close();
	}
	
}
