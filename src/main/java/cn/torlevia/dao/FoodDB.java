/*
 * Reads and writes the food table through DataBaseOperHelper, mapping each row's columns by name
 * onto a Food. Every method opens a database from the helper, stores it in the shared db field and
 * runs its query or statements. It then closes the cursor and the database before returning
 * normally. deleteFood also clears the newword and history rows for the same fid inside one
 * transaction.
 */
package cn.torlevia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.torlevia.db.DataBaseOperHelper;
import cn.torlevia.model.Food;

import java.util.ArrayList;

public class FoodDB {
	/**
	 * Holds only the handle of the call in progress; each method reassigns it on entry and closes
	 * it before returning.
	 */
	private SQLiteDatabase db;
	private DataBaseOperHelper db_help;
	private Context mContext;
	private String food_table_name = "food";
	
	public FoodDB(Context context) {
		this.mContext = context;
		db_help = new DataBaseOperHelper(mContext);
	}
	
	/**
	 * 查询全部
	 * @return Food集合
	 */
	public ArrayList<Food> findAll() {
		ArrayList<Food> arr = new ArrayList<Food>();
		db = db_help.getReadableDatabase();
		// With every other argument null, this selects all columns of all rows with no ordering,
		// so the list order is whatever SQLite returns.
		Cursor cursor = db.query(food_table_name, null, null, null, null, null, null);
		while(cursor.moveToNext()) {
			Food food = new Food();
			// Columns are looked up by name on each row, and getColumnIndex returns -1 for a
			// column the result does not have.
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
	
	/**
	 * 模糊查询
	 * @param name 名字
	 * @return Food集合
	 */
	public ArrayList<Food> findFood(String name) {
		ArrayList<Food> arr = new ArrayList<Food>();
		db = db_help.getWritableDatabase();
		String sql = "select * from " + food_table_name + " where cn_name like ?";
		// The name is bound as a LIKE pattern that matches anywhere in cn_name: "rice" becomes
		// "%rice%" and matches "fried rice". An empty name gives "%%", which matches every
		// non-null cn_name, and a null name becomes "%null%" through string concatenation.
		Cursor cursor = db.rawQuery(sql, new String[] {"%"+name+"%"});
		while(cursor.moveToNext()) {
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
	
	/**
	 * 模糊查询
	 * @param name 名字
	 * @param category 种类集合
	 * @return Food集合
	 */
	public ArrayList<Food> findFood(String name, String category) {
		ArrayList<Food> arr = new ArrayList<Food>();
		db = db_help.getWritableDatabase();
		// category is pasted into the IN list as SQL text, so the caller must pass ready-made
		// literals separated by commas: passing 'a','b' yields "category in ('a','b')". Only the
		// name is bound as a parameter.
		String sql = "select * from " + food_table_name + " where cn_name like ? and category in (" + category + ")";
		Cursor cursor = db.rawQuery(sql, new String[] {"%"+name+"%"});
		while(cursor.moveToNext()) {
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
	
	/**
	 * 随机推荐
	 * @return 随机的一个Food，没有数据时为null
	 */
	public Food randomFood() {
		Food food = null;
		db = db_help.getWritableDatabase();
		// random() gives each row a random sort key and limit 1 keeps the first row, so SQLite has
		// to evaluate every row to pick one.
		String sql = "select * from " + food_table_name + " order by random() limit 1";
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToNext()) {
			food = new Food();
			food.setFid(cursor.getInt(cursor.getColumnIndex("fid")));
			food.setCn_name(cursor.getString(cursor.getColumnIndex("cn_name")));
			food.setEn_name(cursor.getString(cursor.getColumnIndex("en_name")));
			food.setIntroduce(cursor.getString(cursor.getColumnIndex("introduce")));
			food.setCooking(cursor.getString(cursor.getColumnIndex("cooking")));
			food.setCategory(cursor.getString(cursor.getColumnIndex("category")));
			food.setPic(cursor.getString(cursor.getColumnIndex("pic")));
			food.setPopularity(cursor.getInt(cursor.getColumnIndex("popularity")));
			food.setTime(cursor.getLong(cursor.getColumnIndex("time")));
		}
		cursor.close();
		db.close();
		return food;
	}
	
	/**
	 * 添加一个实体
	 * @param food
	 */
	public void insert(Food food) {
		db = db_help.getWritableDatabase();
		// fid and popularity are not in the column list, so their values are left to the table
		// definition.
		String sql = "insert into " + food_table_name + "(cn_name, en_name, introduce, cooking, category, pic, time) values(?,?,?,?,?,?,?)";
		db.execSQL(sql, new Object[]{food.getCn_name(), food.getEn_name(), food.getIntroduce(), food.getCooking(),
				food.getCategory(), food.getPic(), food.getTime()});
		db.close();
	}
	
	/**
	 * 更新food
	 * @param food
	 */
	public void updateFood(int fid,Food food) {
		db = db_help.getWritableDatabase();
		// Overwrites every field except popularity; the row is chosen by the fid argument, and the
		// food's own fid is not used.
		String sql = "update food set cn_name=?, en_name=?, introduce=?, cooking=?, category=?, pic=?, time=? where fid=?";
		db.execSQL(sql, new Object[]{food.getCn_name(), food.getEn_name(), food.getIntroduce(), food.getCooking(),
				food.getCategory(), food.getPic(), food.getTime(), fid});
		db.close();
	}
	
	/**
	 * 更新热门度
	 * @param fid
	 * @param value
	 */
	public void updatePopularity(int fid, int value) {
		db = db_help.getWritableDatabase();
		String sql = "update food set popularity=? where fid=?";
		db.execSQL(sql, new Object[]{value, fid});
		db.close();
	}
	
	public int getPopularity(int fid) {
		int popularity = 0;
		db = db_help.getReadableDatabase();
		String sql = "select popularity from " + food_table_name + " where fid=?";
		// Returns 0 both when the row's popularity is 0 and when no row has this fid, so callers
		// cannot tell the two cases apart.
		Cursor cursor = db.rawQuery(sql, new String[] {fid+""});
		if(cursor.moveToFirst()) {
			popularity = cursor.getInt(cursor.getColumnIndex("popularity"));
		}
		cursor.close();
		db.close();
		return popularity;
		
	}
	
	/**
	 * 判断食物是否存在
	 * @param fid
	 */
	public boolean idExist(int fid) {
		boolean flag = false;
		db = db_help.getWritableDatabase();
		// fid is an int written straight into the SQL; no column is read, and the result depends
		// only on whether moveToFirst finds a row.
		String sql = "select * from " + food_table_name + " where fid=" + fid;
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToFirst()) {
			flag = true;
		}
		
		cursor.close();
		db.close();
		return flag;
	}
	
	/**
	 * 删除一个实体
	 * @param fid
	 */
	public void deleteFood(int fid) {
		db = db_help.getWritableDatabase();
		// Rows in newword and history that refer to the fid are deleted before the food row
		// itself, and all three statements run in one transaction, so either all of them take
		// effect or none do.
		String sql1 = "delete from newword where fid = ?";
		String sql2 = "delete from history where fid = ?";
		String sql3 = "delete from food where fid = ?";
		db.beginTransaction();
		try {	
			db.execSQL(sql1, new Object[]{fid});
			db.execSQL(sql2, new Object[]{fid});
			db.execSQL(sql3, new Object[]{fid});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			db.endTransaction();
			throw new RuntimeException(e);
		}
		db.endTransaction();
		db.close();
	}
	
}
