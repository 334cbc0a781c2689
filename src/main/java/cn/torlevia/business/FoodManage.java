/*
 * Thin layer over FoodDB: each method passes its arguments to the matching FoodDB call and returns
 * that call's result unchanged. The FoodDB is created once per instance, and it opens and closes
 * the database inside every call, so callers need no open or close order between calls.
 */
package cn.torlevia.business;

import android.content.Context;

import cn.torlevia.dao.FoodDB;
import cn.torlevia.model.Food;

import java.util.ArrayList;

public class FoodManage {
	private Context mContext;
	private FoodDB foodDB;
	
	public FoodManage(Context context) {
		this.mContext = context;
		foodDB = new FoodDB(mContext);
	}
	
	public ArrayList<Food> getAll() {
		return foodDB.findAll();
	}

	public ArrayList<Food> getFood(String name) {
		return foodDB.findFood(name);
	}
	
	public ArrayList<Food> getFood(String name, String category) {
		return foodDB.findFood(name, category);
	}
	
	public Food randomFood() {
		return foodDB.randomFood();
	}
	
	public void addFood(Food food) {
		foodDB.insert(food);
	}
	
	public void updateFood(int fid, Food food) {
		foodDB.updateFood(fid, food);
	}
	
	public void updatePopularity(int fid, int value) {
		foodDB.updatePopularity(fid, value);
	}
	
	public int getPopularity(int fid) {
		return foodDB.getPopularity(fid);
	}
	
	public boolean isExist(int fid) {
		return foodDB.idExist(fid);
	}
	
	public void deleteFood(int fid) {
		foodDB.deleteFood(fid);
	}
	
}
