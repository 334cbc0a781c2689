/*
 * Shows one Food record passed in the launching Intent under the "food" extra by filling text
 * views and an image. Its buttons go back, open an edit screen with the same record, add the
 * record to the word list on a background thread and then open that list, or delete the record
 * after a confirmation dialog. The activity adds itself to the shared ActivitysUtils list in
 * onCreate and removes itself in onDestroy. An options menu opens other screens or an about
 * dialog. A rightward fling of more than 100 pixels closes the screen through the GestureDetector
 * that onTouchEvent feeds.
 */
package cn.torlevia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torlevia.business.FoodManage;
import cn.torlevia.business.NewwordManage;
import cn.torlevia.listener.ExitButtonListener;
import cn.torlevia.model.Food;
import cn.torlevia.utils.ActivitysUtils;
import cn.torlevia.utils.BitmapUtils;
import cn.torlevia.utils.TouchListenerUtils;

/**
 * Implements OnGestureListener so it can hand itself to the GestureDetector; only onFling acts,
 * and the other callbacks return false or do nothing.
 */
public class SearchFoodActivity extends Activity implements
		GestureDetector.OnGestureListener {
	
	private ImageButton backButton;
	private ImageButton modifyButton;
	private ImageButton addNewwordButton; 
	private ImageButton deleteButton;
	private ImageButton exitButton;
	private ImageView picView;
	private TextView titleResult;
	private TextView enNameResult;
	private TextView introduceResult;
	private TextView cookingResult;
	private TextView categoryResult;
	
	private TextView topTitleTitle;
	private TextView enNameTitle;
	private TextView introduceTitle;
	private TextView cookingTitle;
	private TextView categoryTitle;
	
	/**
	 * Null when the launching Intent carried no "food" extra; the add and delete handlers check
	 * for null before using it.
	 */
	private Food food;
	private GestureDetector gestureDetector;
	  
	@Override public void onCreate(Bundle savedInstanceState)
	{
		// 加入activity
		ActivitysUtils.activityList.add(this);
		// 手势获取实例化对象
		gestureDetector = new GestureDetector(this);
						
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.search_food); 
	    
	    // 美食title
	    titleResult = (TextView) findViewById(R.id.title_name_result);
	    // 美食英文名称
	    enNameResult = (TextView) findViewById(R.id.enname_result);
	    // 美食介绍
	    introduceResult = (TextView) findViewById(R.id.introduce_result);
	    // 烹饪方法
	    cookingResult = (TextView) findViewById(R.id.cooking_result);
	    // 美食类别
	    categoryResult = (TextView) findViewById(R.id.category_result);
	    // 美食图片
	    picView = (ImageView) findViewById(R.id.pic_result);
				
	    topTitleTitle = (TextView) findViewById(R.id.top_title_text);
	    // 字体加粗
	    topTitleTitle.getPaint().setFakeBoldText(true);
	    
	    enNameTitle= (TextView) findViewById(R.id.enname_text);
	    // 字体加粗
	    enNameTitle.getPaint().setFakeBoldText(true);
	    
	    introduceTitle = (TextView) findViewById(R.id.introduce_text);
	    // 字体加粗
		introduceTitle.getPaint().setFakeBoldText(true);
	    
		cookingTitle = (TextView) findViewById(R.id.cooking_text);
		// 字体加粗
		cookingTitle.getPaint().setFakeBoldText(true);
	    
		categoryTitle = (TextView) findViewById(R.id.category_text);
		// 字体加粗
		categoryTitle.getPaint().setFakeBoldText(true);
		
		// A missing extra gives null here, which leads to the toast below and leaves every result
		// field empty.
		food = getIntent().getParcelableExtra("food");
	    
	    if (food == null) {
	    	Toast.makeText(this, "不好意思，数据丢失！", Toast.LENGTH_LONG).show();
	    }else{
	    	titleResult.setText(food.getCn_name());
	    	titleResult.getPaint().setFakeBoldText(true);
	    	enNameResult.setText(food.getEn_name());
	    	introduceResult.setText(food.getIntroduce());
	    	cookingResult.setText(food.getCooking());
	    	categoryResult.setText(food.getCategory());
	    	
	    	// A picture is loaded only for a non-empty path; with no path or a null result the
	    	// default icon becomes the background instead.
	    	Bitmap foodPic = null;
	    	String picPath = food.getPic();
	    	if (picPath != null && !"".equals(picPath)) {
	    		foodPic = BitmapUtils.getPic(picPath);
			}
	    	if (foodPic != null) {
	    		picView.setImageBitmap(foodPic);
	    	}else
	    		picView.setBackgroundResource(R.drawable.icon);
	    }
	    
	    
	    backButton = (ImageButton) findViewById(R.id.search_food_back_button);
	    backButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				SearchFoodActivity.this.finish();
			}
		});
	    
	    // 设置按钮touch事件
	    TouchListenerUtils.setBackButtonTouch(backButton);
	    
	    modifyButton = (ImageButton) findViewById(R.id.modify_button);
	    modifyButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(SearchFoodActivity.this, ModifyActivity.class);
				// The record is passed on unchanged, so a null record reaches the edit screen as a
				// null extra.
				intent.putExtra("food", food);
				startActivity(intent);
			}
		});
	    
	    addNewwordButton = (ImageButton) findViewById(R.id.add_newword_button);
	    addNewwordButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The insert runs off the UI thread and uses the current time in milliseconds as
				// its second argument; the word list screen starts at once without waiting for the
				// insert to finish.
				new Thread(){
					public void run(){
						NewwordManage newwordManage = new NewwordManage(SearchFoodActivity.this);
						// 没有美食时不添加
						if (food != null)
							newwordManage.insertNewword(food.getFid(), System.currentTimeMillis());
					}
				}.start();
				
				Intent intent = new Intent(SearchFoodActivity.this, NewwordActivity.class);
				startActivity(intent);
				
			}
		});
	    
	    deleteButton = (ImageButton) findViewById(R.id.delete_button);
	    deleteButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				new AlertDialog.Builder(SearchFoodActivity.this).setMessage("确定删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
           	 		public void onClick(DialogInterface dialog, int which) {
           	 			// The delete runs on a worker thread and finish() is called there after
           	 			// it, so the screen closes only after the delete call has returned.
           	 			new Thread(){
       						public void run(){
       							FoodManage foodManage = new FoodManage(SearchFoodActivity.this);
       	           	 			if (food != null)
       	           	 				foodManage.deleteFood(food.getFid());
       	           	 			finish();
       						}
       					}.start();
           	 			
           	 		}
				}).setNegativeButton("取消", null).show();
			}
		});
	    
	    exitButton = (ImageButton) findViewById(R.id.exit_button);
	    exitButton.setOnClickListener(new ExitButtonListener());	
	}

	@Override
	protected void onDestroy() {
		// Mirrors the add in onCreate so the shared list does not keep a destroyed activity.
		ActivitysUtils.activityList.remove(this);
		super.onDestroy();
	}
	
	
	/**
	 * The menu item ids run 0 to 5 in this order (DICTIONARY=0, HISTORY=1, DEFINE=2, MYWORD=3,
	 * EVERY=4, ABOUT=5), and onOptionsItemSelected switches on the same values.
	 */
	private final int DICTIONARY = 0x00;
	private final int HISTORY = DICTIONARY + 1;
	private final int DEFINE = HISTORY + 1;
	private final int MYWORD = DEFINE + 1;
	private final int EVERY = MYWORD + 1;
	private final int ABOUT = EVERY + 1;
	// 创建菜单
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// Every item uses group 0 and order 0, so the items appear in the order they are added.
		menu.add(0, DICTIONARY, 0, "美味中英词典").setIcon(R.drawable.menubtn1);
		menu.add(0, HISTORY, 0, "历史").setIcon(R.drawable.menubtn2);
		menu.add(0, DEFINE, 0, "增加美食").setIcon(R.drawable.menubtn3);
		menu.add(0, MYWORD, 0, "我最喜爱").setIcon(R.drawable.menubtn4);
		menu.add(0, EVERY, 0, "每日推荐").setIcon(R.drawable.menubtn5);
		menu.add(0, ABOUT, 0, "关于我们").setIcon(R.drawable.menubtn6);
	    return true;
	}

	// 响应菜单点击
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays false for an id outside the switch, which reports the item as not handled.
		boolean flag = false;
		Intent searchIntent, historyIntent, defineIntent, newwordIntent, everyIntent;
	    switch(item.getItemId()){
		case DICTIONARY:
			searchIntent = new Intent(SearchFoodActivity.this, SearchActivity.class);
			startActivity(searchIntent);
			flag = true;
			break;
		case HISTORY:
			historyIntent = new Intent(SearchFoodActivity.this, HistoryActivity.class);
			startActivity(historyIntent);
			flag = true;
			break;
		case DEFINE:
			defineIntent = new Intent(SearchFoodActivity.this, DefineActivity.class);
			startActivity(defineIntent);
			flag = true;
			break;
		case MYWORD:
			newwordIntent = new Intent(SearchFoodActivity.this, NewwordActivity.class);
			startActivity(newwordIntent);
			flag =true;
			break;
		case EVERY:
			everyIntent = new Intent(SearchFoodActivity.this, EveryActivity.class);
			startActivity(everyIntent);
			flag =true;
			break;
		case ABOUT:
			// The about layout is inflated without a parent; tapping the image opens a web page
			// through ACTION_VIEW, and the dialog's positive button opens a second page the same
			// way.
			View imageView = LayoutInflater.from(SearchFoodActivity.this).inflate(R.layout.about, null);
			imageView.setBackgroundResource(R.drawable.about_dialog);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
            		Uri uri = Uri.parse("http://www.foodvendor.example/index.asp");
            		Intent webIntent = new Intent (Intent.ACTION_VIEW, uri);
            		startActivity(webIntent);
				}
			});
			
			new AlertDialog.Builder(SearchFoodActivity.this).setView(imageView).setPositiveButton("官方博客", new DialogInterface.OnClickListener() {
	           	 			public void onClick(DialogInterface dialog, int which) {
	           	 				Uri uri = Uri.parse("http://blog.foodvendor.example/");
	           	 				Intent webIntent = new Intent (Intent.ACTION_VIEW, uri);
	           	 				startActivity(webIntent);
					}
				}).setNegativeButton("确定", null).show();
			flag =true;
			break;
	    }	
		return flag;
	   
	}
	
	// 以下函数实现屏幕滑动返回
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event that reaches the activity goes to the detector, and the detector's
		// result is returned.
		return gestureDetector.onTouchEvent(event);
	}
	
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean flag = false;

		// Only a finger that ends more than 100 pixels right of where it started closes the
		// screen. For example, x 50 to 200 gives 50 - 200 = -150 < -100, so the screen finishes; a
		// leftward or shorter swipe returns false, and velocity is ignored.
		if (e1.getX() - e2.getX() < -100) {
			this.finish();
			flag = true;
		}

		return flag;
	}
	
}
