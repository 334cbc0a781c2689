/*
 * Shows the list backed by NewwordAdapter, which a SearchNewwordTask started in onCreate is given
 * to fill. The screen offers a back button that finishes it, an exit button handled by
 * ExitButtonListener, the same six-item options menu as the other screens and a rightward fling
 * that closes it. The gesture detector is built in onCreate and fed from onTouchEvent, and only
 * onFling acts on what it reports.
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.torlevia.adapter.NewwordAdapter;
import cn.torlevia.listener.ExitButtonListener;
import cn.torlevia.task.SearchNewwordTask;
import cn.torlevia.utils.ActivitysUtils;
import cn.torlevia.utils.TouchListenerUtils;

/**
 * 生词标记列表
 * 
 * */
public class NewwordActivity extends Activity implements GestureDetector.OnGestureListener {

	private TextView topTitle;
	private ImageButton backButton;
	private ImageButton exitButton;

	private ListView listNewword;
	private GestureDetector gestureDetector;

	/**
	 * Menu item ids passed to menu.add and matched in onOptionsItemSelected; they must stay
	 * distinct.
	 */
	private final int DICTIONARY = 0;
	private final int HISTORY = 1;
	private final int DEFINE = 2;
	private final int MYWORD = 3;
	private final int EVERY = 4;
	private final int ABOUT = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Added to the shared activity list here and removed again in onDestroy.
		ActivitysUtils.activityList.add(this);
		// 获取手势识别实例
		gestureDetector = new GestureDetector(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newword);

		topTitle = (TextView) findViewById(R.id.newword_top_title);
		topTitle.getPaint().setFakeBoldText(true);

		backButton = (ImageButton) findViewById(R.id.newword_back_button);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewwordActivity.this.finish();
			}
		});

		// Touch handling for the same button is set by TouchListenerUtils, alongside the click
		// listener above that finishes the screen.
		TouchListenerUtils.setBackButtonTouch(backButton);

		// Adapter rows are inflated from the newword_item layout.
		NewwordAdapter adapter = new NewwordAdapter(this, R.layout.newword_item);
		listNewword = (ListView) findViewById(R.id.newword_content);
		listNewword.setAdapter(adapter);
		// The task is handed the adapter the list already uses, so the list is attached before the
		// task runs; a new task starts on every onCreate.
		new SearchNewwordTask(adapter).execute();

		exitButton = (ImageButton) findViewById(R.id.exit_button);
		// Exit button behaviour lives entirely in ExitButtonListener.
		exitButton.setOnClickListener(new ExitButtonListener());
	}

	@Override
	protected void onDestroy() {
		ActivitysUtils.activityList.remove(this);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Same items and ids as the other screens' menus, all in group 0 with order 0, so they
		// show in the order added.
		menu.add(0, DICTIONARY, 0, "美味中英词典").setIcon(R.drawable.menubtn1);
		menu.add(0, HISTORY, 0, "历史").setIcon(R.drawable.menubtn2);
		menu.add(0, DEFINE, 0, "增加美食").setIcon(R.drawable.menubtn3);
		menu.add(0, MYWORD, 0, "我最喜爱").setIcon(R.drawable.menubtn4);
		menu.add(0, EVERY, 0, "每日推荐").setIcon(R.drawable.menubtn5);
		menu.add(0, ABOUT, 0, "关于示例公司").setIcon(R.drawable.menubtn6);

		return true;
	}

	/**
	 * 菜单响应选项
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Set true for each id handled below; unknown ids return false so the framework can handle
		// them.
		boolean flag = false;
		switch (item.getItemId()) {
		case DICTIONARY:
			// 响应每个菜单项(通过菜单项的ID)
			Intent searchIntent = new Intent(NewwordActivity.this, SearchActivity.class);
			startActivity(searchIntent);
			flag = true;
			break;

		case HISTORY:
			Intent historyIntent = new Intent(NewwordActivity.this, HistoryActivity.class);
			startActivity(historyIntent);
			flag = true;
			break;

		case MYWORD:// 我最喜爱
			// This item names the current screen, so it is marked handled without starting
			// anything.
			flag = true;
			break;

		case EVERY:
			Intent everyIntent = new Intent(NewwordActivity.this, EveryActivity.class);
			startActivity(everyIntent);
			flag = true;
			break;

		case DEFINE:
			Intent defineIntent = new Intent(NewwordActivity.this, DefineActivity.class);
			startActivity(defineIntent);
			flag = true;
			break;

		case ABOUT:
			// Builds the about dialog from the about layout; tapping its image opens a web page
			// through ACTION_VIEW, the positive button opens another, and the negative button only
			// closes the dialog.
			View imageView = LayoutInflater.from(this).inflate(R.layout.about, null);
			// 往引导页面中添加数据
			imageView.setBackgroundResource(R.drawable.about_dialog);
			// 相应about_dialog中的内容
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse("http://www.company.example/index.asp");
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);

				}
			});

			new AlertDialog.Builder(this).setView(imageView)// 添加View
					.setPositiveButton("官方博客", new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Uri uri = Uri.parse("http://blog.sina.com/companyblog");
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);

						}
					}).setNegativeButton("确定", null).show();
			flag = true;
			break;
		default:
			flag = false;
		}

		return flag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches no child view consumed, such as those outside the list, reach the detector
		// here.
		return gestureDetector.onTouchEvent(event);// 用手势分析仪解析事件

	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false changes only the value reported for the down event; the activity still
		// passes later events to the detector, so onFling can fire.
		return false;
	}

	/**
	 * 核心类GestureListener里面的e1和e2，其实决定了滑动的趋向于 譬如从左向右划，和从右向左划，这个东西决定着我们的Fling执行时候的方式。
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A rightward move of more than 100 pixels closes the screen: start 40, end 190 gives
		// -150, which is below -100.
		if (e1.getX() - e2.getX() < -(100)) {// 向右滑，返回
			finish();
			return true;
		} else if (e1.getX() - e2.getX() > 100) {// 向左滑
			// Leftward flings and moves of 100 pixels or less are reported unhandled.
			return false;
		}
		return false;

	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
