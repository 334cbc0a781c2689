/*
 * Shows one randomly picked food record (names, introduction, cooking method, category and
 * picture) and offers actions on it. onCreate registers the activity in the shared
 * ActivitysUtils.activityList and loads the record through FoodManage.randomFood. It then fills
 * the views and wires the back, modify, add-word, delete and exit buttons. Each button handler
 * later reads the food field set here. onDestroy takes the activity out of that list again; the
 * options menu opens the app's other screens by item id, and a rightward fling closes the screen.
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

/** 每日推荐Activity  随机显示一个美食 */
public class EveryActivity extends Activity implements GestureDetector.OnGestureListener {
	// 声明手势
	private GestureDetector gestureDetector;
	// 标题
	private TextView titleResult;
	// 英文名
	private TextView enNameResult;
	// 介绍
	private TextView introduceResult;
	// 做法
	private TextView cookingResult;
	// 类别
	private TextView categoryResult;
	// 图片
	private ImageView picView;
	
	// 顶部标题
	private TextView topTitleTitle;
	// 英文名标题
	private TextView enNameTitle;
	// 介绍标题
	private TextView introduceTitle;
	// 做法标题
	private TextView cookingTitle;
	// 类别标题
	private TextView categoryTitle;
	
	// 返回按钮
	private ImageButton backButton;
	// 退出按钮
	private ImageButton exitButton;
	// 修改按钮
	private ImageButton modifyButton;
	// 增加生词按钮
	private ImageButton addNewwordButton;
	// 删除按钮
	private ImageButton deleteButton;
	
	// 每日推荐的美食
	private Food food;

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
		// 构造手势检测器
		gestureDetector = new GestureDetector(this);
		// The activity is registered in the shared activity list and passed to the gesture
		// detector as its own listener before super.onCreate runs, so every later path, including
		// the null-food one, leaves it in that list until onDestroy.
		super.onCreate(savedInstanceState);
		// The layout must be inflated before any findViewById call below, or every lookup would
		// return null.
		setContentView(R.layout.everyday);
		// 获得各控件
		titleResult = (TextView) findViewById(R.id.title_name_result);
		enNameResult = (TextView) findViewById(R.id.enname_result);
		introduceResult = (TextView) findViewById(R.id.introduce_result);
		cookingResult = (TextView) findViewById(R.id.cooking_result);
		categoryResult = (TextView) findViewById(R.id.category_result);
		picView = (ImageView) findViewById(R.id.pic_result);
		
		// 设置各标题
		topTitleTitle = (TextView) findViewById(R.id.top_title_text);
		// setFakeBoldText makes the paint draw simulated bold strokes, so these labels look bold
		// without a bold typeface.
		topTitleTitle.getPaint().setFakeBoldText(true);
		enNameTitle = (TextView) findViewById(R.id.enname_text);
		enNameTitle.getPaint().setFakeBoldText(true);
		introduceTitle = (TextView) findViewById(R.id.introduce_text);
		introduceTitle.getPaint().setFakeBoldText(true);
		cookingTitle = (TextView) findViewById(R.id.cooking_text);
		cookingTitle.getPaint().setFakeBoldText(true);
		categoryTitle = (TextView) findViewById(R.id.category_text);
		categoryTitle.getPaint().setFakeBoldText(true);
		
		// 随机获得一个美食
		FoodManage foodManage = new FoodManage(this);
		// randomFood can return null; in that case only a toast is shown, the result views keep
		// their layout text and the buttons below are still wired.
		food = foodManage.randomFood();
		if(food == null) {
			Toast.makeText(this, "不好意思，数据丢失！", Toast.LENGTH_LONG).show();
		} else {
			titleResult.setText(food.getCn_name());
			// 标题字体加粗
			titleResult.getPaint().setFakeBoldText(true);
			enNameResult.setText(food.getEn_name());
			introduceResult.setText(food.getIntroduce());
			cookingResult.setText(food.getCooking());
			categoryResult.setText(food.getCategory());
			Bitmap bitmap = null;
			String imagePath = food.getPic();
			// 获得bitmap
			if ((imagePath != null) && (!"".equals(imagePath))) {
				bitmap = BitmapUtils.getPic(imagePath);
			}
			if (bitmap != null) {
				picView.setImageBitmap(bitmap);
			} else { // 没有找到图片，使用缺省图片
				// The fallback icon is set as the view's background rather than through
				// setImageBitmap.
				picView.setBackgroundResource(R.drawable.icon);
			}
		}
		
		// 返回操作
		backButton = (ImageButton) findViewById(R.id.everyday_back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 取消Activity
				finish();
			}
		});
		// 设置返回按钮为触摸效果
		TouchListenerUtils.setBackButtonTouch(backButton);
		
		// 修改按钮，建立事件
		modifyButton = (ImageButton) findViewById(R.id.modify_button);
		modifyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(EveryActivity.this, 
						ModifyActivity.class);
				/** 传递美食数据 */
				intent.putExtra("food", food);
				startActivity(intent);
			}
		});
		// 增加生词按钮，建立事件
		addNewwordButton = (ImageButton) findViewById(
				R.id.add_newword_button);
		addNewwordButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 添加生词，另开一个线程
				new Thread() {
					@Override
					public void run() {
						NewwordManage newwordManage = 
							new NewwordManage(
									EveryActivity.this);
						// 没有美食时不添加
						if (food != null)
							newwordManage.insertNewword(
								food.getFid(), 
								System.currentTimeMillis());
					} 
				}.start();
				
				// 跳转至生词列表页面
				Intent intent = new Intent(
						EveryActivity.this, NewwordActivity.class);
				// This startActivity runs right after the thread is started, without waiting for
				// the insert to complete.
				startActivity(intent);
			}
		});
		// 删除按钮，建立事件
		deleteButton = (ImageButton) findViewById(R.id.delete_button);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 生成提示框
				new AlertDialog.Builder(
						EveryActivity.this)
						.setMessage("确定删除？")
						.setPositiveButton("确定", 
								new DialogInterface.OnClickListener() {
									// Only the positive button deletes; the negative button has a
									// null listener and just closes the dialog.
									public void onClick(DialogInterface dialog, 
											int which) {
										// 删除当前美食
										new Thread() {
											@Override
											public void run() {
												FoodManage foodManage = 
													new FoodManage(
															EveryActivity.this);
												// Deletion is by the record's fid, and finish()
												// comes after it on the same thread, so the screen
												// closes only once deleteFood has returned.
												if (food != null)
													foodManage.deleteFood(
														food.getFid());
												// 销毁当前EveryActivity
												finish();
											}
										}.start();
									}
								}).setNegativeButton("取消", null)
								.show();
			}
		});
		
		// 退出按钮
		exitButton = (ImageButton) findViewById(R.id.exit_button);
		// 设置监听器
		exitButton.setOnClickListener(new ExitButtonListener());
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
		// Item ids are the constants above; an id matching no case leaves flag false, telling the
		// framework the selection was not handled.
		switch (item.getItemId()) {
		// 前往主界面
		case DICTIONARY:
			// 新建一个意图
			Intent searchIntent = new Intent(this, SearchActivity.class);
			startActivity(searchIntent);
			flag = true;
			break;
		// 前往查询历史界面
		case HISTORY:
			// 新建一个意图
			Intent historyIntent = new Intent(this, HistoryActivity.class);
			startActivity(historyIntent);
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
		// 前往每日推荐页页面(当前页面) 
		case EVERY:
			// 新建一个意图
			Intent everyIntent = new Intent(this, EveryActivity.class);
			// A new instance of this same activity is started, and its onCreate picks a fresh
			// random food; the current instance stays below it on the back stack.
			startActivity(everyIntent);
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
					// Tapping anywhere on the about view opens this address with ACTION_VIEW,
					// handled by whatever app claims web links.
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
		// Every listed case sets flag to true, so false is returned only for unknown ids.
		return flag;
	}

	// 重写该函数的目的是监听手势信息
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumed reach the detector, which calls back into the
		// OnGestureListener methods below.
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Returning false reports the down event as unconsumed; the detector still records it, so a
	 * later onFling still receives it as e1.
	 */
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * e1 is the gesture's down event and e2 the up event, so a negative difference means the
	 * finger moved right; from x=50 to x=200 gives -150, which is below -100 and closes the
	 * screen, while moving from 200 to 50 gives 150 and does nothing. Velocity is ignored.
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

	/**
	 * Scrolls are not handled, so returning false leaves them unconsumed.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
