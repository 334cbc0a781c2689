/*
 * Shows a food passed in the launching intent under the key "food" for editing, and writes the
 * edited copy back through FoodManage.updateFood under the original's id. onCreate fills the
 * fields from that parcel and wires the handlers: the category label opens a single-choice dialog
 * that sets sort, and the image opens PhotoActivity for a result. onActivityResult keeps the
 * returned photo path in tempPic. Pressing save first moves that photo over picPath, then builds a
 * new Food from the fields and, once updated, opens SearchActivity and finishes. The back button,
 * a rightward fling or the options menu leave the screen.
 */
package cn.torlevia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torlevia.business.FoodManage;
import cn.torlevia.model.Food;
import cn.torlevia.utils.ActivitysUtils;
import cn.torlevia.utils.BitmapUtils;

import java.io.File;

/**
 * 修改美食,缺省状态,编辑,选择
 * 
 */
public class ModifyActivity extends Activity implements GestureDetector.OnGestureListener {

	private ImageButton back;
	private EditText Cname;
	private EditText Ename;
	private EditText Eintroduce;
	private EditText Cintroduce;
	private ImageView myImageView;
	private TextView topTitle;
	private TextView kind;
	/**
	 * Category that gets saved; it starts as the food's own category and changes when a dialog
	 * item is picked, while kind only displays it.
	 */
	private String sort;
	/**
	 * Image path saved with the food; a new photo is moved onto this path at save time, and it
	 * stays null if no food arrived or the food's pic was null until save picks a new name.
	 */
	private String picPath;
	/**
	 * Path returned by PhotoActivity for a photo not yet moved into place; null when there is none
	 * and reset after save moves it.
	 */
	private String tempPic;

	/**
	 * Menu item ids passed to menu.add and matched in onOptionsItemSelected; all six values must
	 * stay distinct for the switch to tell items apart.
	 */
	private final int DICTIONARY = 0;
	private final int HISTORY = 1;
	private final int DEFINE = 2;
	private final int MYWORD = 3;
	private final int EVERY = 4;
	private final int ABOUT = 5;

	private ImageButton save;

	/**
	 * Receives the activity's touch events in onTouchEvent and reports them to this class's
	 * OnGestureListener methods, of which only onFling acts.
	 */
	private GestureDetector gestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Added to the shared activity list here and removed again in onDestroy.
		ActivitysUtils.activityList.add(this);
		gestureDetector = new GestureDetector(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify);

		Cname = (EditText) findViewById(R.id.EditText_Cname);
		Ename = (EditText) findViewById(R.id.EditText_Ename);
		Eintroduce = (EditText) findViewById(R.id.EditText_Introduce1);
		Cintroduce = (EditText) findViewById(R.id.EditText_Introduce2);
		myImageView = (ImageView) findViewById(R.id.imageview);

		topTitle = (TextView) findViewById(R.id.top_title_text);
		topTitle.getPaint().setFakeBoldText(true);
		back = (ImageButton) findViewById(R.id.ImageButton01);

		kind = (TextView) findViewById(R.id.Text_kind);
		kind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Order of this array fixes what each dialog position maps to in sort.
				final String items[] = { "主菜", "海鲜", "甜品", "靓汤", "其他" };

				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ModifyActivity.this);
				// Checked item -1 means no choice is preselected, so confirming without a tap
				// shows sort as it already was.
				alertBuilder.setTitle("选择分类")
						.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int item) {//item的 在list集合中的位置
								// Tapping an item only records it; kind is updated on confirm, so
								// closing the dialog another way leaves the label unchanged while
								// sort already holds the tapped choice.
								sort = items[item];
							}
						}).setPositiveButton("确认", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialoginterface, int i) {

								kind.setText(sort);
								dialoginterface.cancel();
							}
						}).show();
			}
		});

		back.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The activity finishes on ACTION_DOWN itself, without waiting for the finger to
				// lift; every other action restores the normal background.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 按下时切换按钮背景
					back.setBackgroundResource(R.drawable.btn_back_pressed);

					ModifyActivity.this.finish();
					break;
				default:
					back.setBackgroundResource(R.drawable.btn_back_normal);
					break;
				}
				// Returning true consumes the down event, which keeps the rest of the gesture
				// coming to this listener.
				return true;
			}
		});

		// The Food arrives as a Parcelable extra; when it is absent the fields keep their layout
		// contents and the save handler below refuses to update.
		Food food = getIntent().getParcelableExtra("food");

		if (food == null) {
			Toast.makeText(this, "不好意思，数据丢失！", Toast.LENGTH_LONG).show();
		} else {

			Cname.setText(food.getCn_name());
			Ename.setText(food.getEn_name());
			Eintroduce.setText(food.getIntroduce());
			Cintroduce.setText(food.getCooking());
			kind.setText(food.getCategory());
			// Seeding sort from the food means saving without opening the dialog keeps the old
			// category instead of storing null.
			sort = food.getCategory();
			picPath = food.getPic();
			// 获取图片
			myImageView.setImageBitmap(BitmapUtils.getPic(picPath));
		}

		save = (ImageButton) findViewById(R.id.modify_save_button);
		save.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 按下时切换按钮背景
					save.setBackgroundResource(R.drawable.btn_save);
					// 用新拍的图片替换原图片
					if (tempPic != null) {
						// 原来没有图片时，像DefineActivity一样在foods/下取新文件名
						if (picPath == null) {
							// New name is the external storage root, then "/foods/", then the
							// current time in milliseconds plus ".jpg", so each such photo gets
							// its own file.
							picPath = Environment.getExternalStorageDirectory() + "/foods/" + System.currentTimeMillis() + ".jpg";
						}
						if (picPath != null) {
							File f = new File(picPath);
							File f2 = new File(tempPic);
							// The old image is deleted before the rename so the photo can take its
							// name; the results of delete and renameTo are not checked.
							f.delete();
							f2.renameTo(f);
							// 照片已移走，名称为空再保存时沿用picPath
							tempPic = null;
						}
					}

					String cname = Cname.getText().toString();
					String ename = Ename.getText().toString();
					String ein = Eintroduce.getText().toString();
					String cin = Cintroduce.getText().toString();

					// Stored as the food's time, so each successful save stamps the moment of the
					// press.
					long time = System.currentTimeMillis();

					// Only the Chinese name is required, and a food to update. The file swap above
					// runs before this check, so it takes effect even when nothing is saved.
					if (food != null && !cname.equals("")) {
						// A fresh Food carries every edited field; the record to replace is named
						// by the original's fid passed alongside it.
						Food newFood = new Food();
						newFood.setCn_name(cname);
						newFood.setEn_name(ename);
						newFood.setIntroduce(ein);
						newFood.setCooking(cin);
						newFood.setCategory(sort);
						newFood.setPic(picPath);
						newFood.setTime(time);

						FoodManage foodManage = new FoodManage(ModifyActivity.this);
						foodManage.updateFood(food.getFid(), newFood);
						// 转入搜索页面
						Intent intent = new Intent(ModifyActivity.this, SearchActivity.class);
						startActivity(intent);
						ModifyActivity.this.finish();
					} else {
						// Message picks the cause: missing parcel first, otherwise an empty
						// Chinese name.
						mMakeTextToast(food == null ? "不好意思，数据丢失！" : "美食名称不能为空", true);
					}
					break;
				default:
					// 改变为初始状态
					save.setBackgroundResource(R.drawable.btn_save_normal);
					break;
				}
				return true;
			}
		});

		// 注册点击事件
		myImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(ModifyActivity.this, PhotoActivity.class);
				// Request code 0 is not checked on return; onActivityResult reacts to the result
				// code alone.
				ModifyActivity.this.startActivityForResult(intent, 0);
			}
		});

	}

	@Override
	protected void onDestroy() {
		ActivitysUtils.activityList.remove(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled; a cancelled camera screen leaves tempPic and the shown image
		// unchanged.
		switch (resultCode) {
		case Activity.RESULT_OK:
			// The photo is only shown here and stays at the returned path until save is pressed,
			// so leaving without saving keeps the food's stored image.
			tempPic = data.getStringExtra("picPath");
			Bitmap bm = BitmapUtils.getPic(tempPic);
			myImageView.setImageBitmap(bm);
			break;
		}
	}

	/**
	 * Picks LENGTH_LONG when isLong is true, LENGTH_SHORT otherwise.
	 */
	private void mMakeTextToast(String str, boolean isLong) {
		if (isLong == true) {
			Toast.makeText(this, str, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// All items share group 0 and order 0, so they appear in the order added.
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
			Intent searchIntent = new Intent(ModifyActivity.this, SearchActivity.class);
			startActivity(searchIntent);
			flag = true;
			break;

		case HISTORY:
			Intent historyIntent = new Intent(ModifyActivity.this, HistoryActivity.class);
			startActivity(historyIntent);
			flag = true;
			break;

		case MYWORD:// 我最喜爱
			Intent newwordIntent = new Intent(ModifyActivity.this, NewwordActivity.class);
			startActivity(newwordIntent);
			flag = true;
			break;

		case EVERY:
			Intent everyIntent = new Intent(ModifyActivity.this, EveryActivity.class);
			startActivity(everyIntent);
			flag = true;
			break;

		case DEFINE:
			Intent defineIntent = new Intent(ModifyActivity.this, DefineActivity.class);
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
		// Reached only by touches no child view consumed; the detector's answer is what the
		// activity reports.
		return gestureDetector.onTouchEvent(event);// 用手势分析仪解析事件

	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false changes only the value reported for the down event; later events of the
		// gesture still reach the detector, so onFling can fire.
		return false;
	}

	/**
	 * 核心类GestureListener里面的e1和e2，其实决定了滑动的趋向于 譬如从左向右划，和从右向左划，这个东西决定着我们的Fling执行时候的方式。
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Start minus end below -100 means the finger moved right more than 100 pixels: start 50,
		// end 200 gives -150, so the screen finishes.
		if (e1.getX() - e2.getX() < -(100)) {// 向右滑，返回
			finish();
			return true;
		} else if (e1.getX() - e2.getX() > 100) {// 向左滑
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
