/*
 * Lists the user's past lookups and reopens one when it is tapped. onCreate registers the activity
 * in the shared activityList and attaches a HistoryAdapter to the list view. It then fills that
 * adapter asynchronously with SearchHistoryTask. A tap raises that food's popularity by one,
 * records a new history entry with the current time, and opens SearchFoodActivity with the food
 * and its new popularity. The options menu and the rightward fling work as in the
 * daily-recommendation screen, and onDestroy removes the activity from the list.
 */
package cn.torlevia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.torlevia.adapter.HistoryAdapter;
import cn.torlevia.business.FoodManage;
import cn.torlevia.business.HistoryManage;
import cn.torlevia.model.Food;
import cn.torlevia.task.SearchHistoryTask;
import cn.torlevia.utils.ActivitysUtils;
import cn.torlevia.utils.TouchListenerUtils;

/** 历史查询Activity  显示用户的查询历史 */
public class HistoryActivity extends Activity implements 
	GestureDetector.OnGestureListener{
	// 声明手势
	private GestureDetector gestureDetector;
	// 顶部标题
	private TextView topTitle;
	// listview中记录的所有历史纪录
	private ListView listHistory;
	// 返回按钮
	private ImageButton backButton;
	
	// 字典版
	private final int DICTIONARY = 0;
	// 历史热词
	private final int HISTORY  = 1;
	// 自定义美食
	private final int DEFINE = 2;
	// 生词本
	private final int MYWORD = 3;
	// 每日推荐
	private final int EVERY = 4;
	// 关于
	private final int ABOUT = 5;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 此Activity加入Activity list集合
		ActivitysUtils.activityList.add(this);
		// 构造手势检测期
		gestureDetector = new GestureDetector(this);
		super.onCreate(savedInstanceState);
		// The layout is inflated before the findViewById lookups below, which would otherwise
		// return null.
		setContentView(R.layout.history);
		
		// 获得顶部标题，设置标题
		topTitle = (TextView) findViewById(R.id.history_top_title);
		// 设置粗体标题
		topTitle.getPaint().setFakeBoldText(true);
		
		// 返回操作
		backButton = (ImageButton) findViewById(R.id.history_back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 取消Activity
				finish();
			}
		});
		// 设置返回按钮为触摸效果
		TouchListenerUtils.setBackButtonTouch(backButton);
		
		// 创建显示历史纪录的适配器
		HistoryAdapter adapter = new HistoryAdapter(
				this, R.layout.history_item);
		// 获取ListView组件显示历史条目
		listHistory = (ListView)findViewById(R.id.history_content);
		// The adapter is attached before the task starts, so the rows the task adds to it can
		// appear in the list.
		listHistory.setAdapter(adapter);
		// 添加表项选中事件
		listHistory.setOnItemClickListener(
				new ListHistoryClickListener());
		// 另开线程搜索数据库查询历史记录 
		new SearchHistoryTask(adapter).execute();
	}

	@Override
	protected void onDestroy() {
		// Removing the activity here keeps the shared list from holding a destroyed activity.
		ActivitysUtils.activityList.remove(this);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 添加各菜单
		menu.add(0, DICTIONARY, 0, "美味中英词典").setIcon(R.drawable.menubtn1);
		menu.add(0, HISTORY, 0, "历史").setIcon(R.drawable.menubtn2);
		menu.add(0, DEFINE, 0, "增加美食").setIcon(R.drawable.menubtn3);
		menu.add(0, MYWORD, 0, "我最喜爱").setIcon(R.drawable.menubtn4);
		menu.add(0, EVERY, 0, "每日推荐").setIcon(R.drawable.menubtn5);
		menu.add(0, ABOUT, 0, "关于示例公司").setIcon(R.drawable.menubtn6);
		// Returning true makes the framework show the menu built above.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		switch (item.getItemId()) {
		// 前往主界面
		case DICTIONARY:
			// 新建一个意图
			Intent searchIntent = new Intent(this, SearchActivity.class);
			startActivity(searchIntent);
			flag = true;
			break;
		// 前往查询历史界面(当前页面)
		case HISTORY:
			// This screen is already the history screen, so no activity is started, but the
			// selection is still reported as handled.
			flag = true;
			break;
		// 前往添加自定义美食页面
		case DEFINE:
			// 新建一个意图
			Intent defineIntent = new Intent(this, DefineActivity.class);
			startActivity(defineIntent);
			flag = true;
			break;
		// 前往生词本页面
		case MYWORD:
			// 新建一个意图
			Intent newwordIntent= new Intent(this, NewwordActivity.class);
			startActivity(newwordIntent);
			flag = true;
			break;
		// 前往每日推荐页页面 
		case EVERY:
			// 新建一个意图
			Intent intent = new Intent(this, EveryActivity.class);
			startActivity(intent);
			flag = true;
			break;
		// 显示应用程序介绍页面
		case ABOUT:
			// 显示About对话框
			// 关于页面对话框的视图
			View aboutView = LayoutInflater.from(this).inflate(
					R.layout.about, null);
			// 设置关于页面的背景
			aboutView.setBackgroundResource(R.drawable.about_dialog);
			// 对话框图片加入事件
			aboutView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Uri uri = Uri.parse("http://www.examplecorp.example/index.asp");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			});
			// 对话框
			new AlertDialog.Builder(this)
				.setView(aboutView)
				.setPositiveButton("官方博客", 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, 
									int which) {
								Uri uri = Uri.parse(
										"http://blog.sina.com/examplecorp");
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
							}
						}).setNegativeButton("确定", null).show();
			flag = true;
			break;
		}
		// flag stays false only when the item id matches none of the constants.
		return flag;
	}
 
	// 重写该函数的目的是监听手势信息
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches no child view consumed are passed to the detector, which drives onFling and the
		// other callbacks below.
		return gestureDetector.onTouchEvent(event);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * A negative difference between the down (e1) and up (e2) x positions means a rightward move;
	 * 30 to 180 gives -150, under -100, so the screen closes. Leftward moves and short swipes are
	 * ignored.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean flag = false;
		// 如果运动的距离超过了一定的范围应该销毁当前Activity
		if (e1.getX() - e2.getX() < -100) {
			// 销毁当前Activity
			finish();
			flag = true;
		}
		return flag;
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
	
	/** listview表项选中事件监听器，跳转至查询结果页面，
	 * 并显示当前选中条目的详细信息 */
	private class ListHistoryClickListener implements 
		AdapterView.OnItemClickListener {
		/**
		 * The row's object is cast straight to Food, so the adapter's items must be Food
		 * instances; the id read from it drives every update below.
		 */
		public void onItemClick(AdapterView<?> parent,
				View view, int position, long id) {
			// 获得选中条目所对应的美食
			Food selectedFood = (Food) parent.getItemAtPosition(position);
			// 获得选中条目的id
			int selectedId = selectedFood.getFid();
			// 操作数据库食物访问频率 
			FoodManage manage = new FoodManage(
					HistoryActivity.this);
			// 获得指定美食的访问频率
			int popularity = manage.getPopularity(selectedId) + 1;
			// 修改访问频率
			manage.updatePopularity(selectedId, popularity);
			
			// 更新查询历史表记录
			HistoryManage historyManage = new HistoryManage(
					HistoryActivity.this);
			// Each tap adds a new history record stamped with the current time in milliseconds,
			// instead of updating the existing one.
			historyManage.insertHistory(selectedId, 
					System.currentTimeMillis());
			
			// 前往查询结果页面
			Intent intent = new Intent(
					HistoryActivity.this, 
					SearchFoodActivity.class);
			intent.putExtra("food", selectedFood);
			// The value sent is the incremented one that was just written: a stored popularity of
			// 4 is saved and passed on as 5.
			intent.putExtra("popularity", popularity);
			startActivity(intent);
		}
	}
}
