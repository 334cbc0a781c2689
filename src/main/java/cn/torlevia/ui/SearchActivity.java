/*
 * Shows a food search screen where the text field and five category check boxes drive a search,
 * and tapping a result opens its detail screen. The search button, every check-box change and each
 * onResume build a fresh FoodAdapter and bind it to the list with an item-click handler. They then
 * hand it to SearchFoodTask along with the typed text and the quoted category list from
 * getChecked. A result tap stores the chosen Food in the food field, starts a SqlThread that
 * raises that food's popularity and logs a history row, then launches SearchFoodActivity. The
 * options menu opens other screens or an about dialog, and a right fling closes the screen.
 */
package cn.torlevia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.torlevia.adapter.FoodAdapter;
import cn.torlevia.business.FoodManage;
import cn.torlevia.business.HistoryManage;
import cn.torlevia.listener.ExitButtonListener;
import cn.torlevia.model.Food;
import cn.torlevia.task.SearchFoodTask;
import cn.torlevia.utils.ActivitysUtils;
import cn.torlevia.utils.TouchListenerUtils;

/**
 * Implements OnGestureListener itself so that the detector built in onCreate reports gestures back
 * to this activity; of those callbacks only onFling does anything.
 */
public class SearchActivity  extends Activity implements OnGestureListener{

	/**
	 * Item ids passed to menu.add in onCreateOptionsMenu and matched in onOptionsItemSelected;
	 * they must stay distinct because the switch picks its case by id.
	 */
	private final int DICTIONARY = 0; 
	private final int HISTORY = 1;
	private final int DEFINE = 2;
	private final int MYWORD = 3;
	private final int EVERY = 4;
	private final int ABOUT = 5;
	private ImageButton searchButton;
	private ListView searchList;
	private EditText searchText;
	private ImageButton backButton;
	private ImageButton exitButton;
	private CheckBox entreeBox,seafoodBox,sweetmeatsBox,soupBox,otherBox;
	private TextView topTitle;
	/**
	 * The result the user tapped last; every item-click handler overwrites it before reading its
	 * fid, so it holds only the most recent choice.
	 */
	private Food food;
	private GestureDetector gestureDetector;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers this activity in the shared list; onDestroy removes it again.
		ActivitysUtils.activityList.add(this);
		// Built with this activity as its listener, so the gesture callbacks below receive what
		// onTouchEvent feeds it.
		gestureDetector=new GestureDetector(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		
		searchButton = (ImageButton)findViewById(R.id.search_button);
		searchText = (EditText)findViewById(R.id.search_edit);
		searchList = (ListView)findViewById(R.id.search_content);
		backButton = (ImageButton)findViewById(R.id.back_button);
		exitButton =(ImageButton)findViewById(R.id.exit_button);
		entreeBox=(CheckBox)findViewById(R.id.search_cb_entree);
		seafoodBox=(CheckBox)findViewById(R.id.search_cb_seafood);
		sweetmeatsBox=(CheckBox)findViewById(R.id.search_cb_sweetmeats);
		soupBox=(CheckBox)findViewById(R.id.search_cb_soup);
		otherBox=(CheckBox)findViewById(R.id.search_cb_other);
		topTitle=(TextView)findViewById(R.id.search_top_title);
		// Makes the title bold through the paint flag instead of a typeface change.
		topTitle.getPaint().setFakeBoldText(true);  
		
		
		//设置监听事件
		searchButton.setOnClickListener(new SearchButtonListener());
		backButton.setOnClickListener(new BackButtonListener());
		TouchListenerUtils.setBackButtonTouch(backButton);
		exitButton.setOnClickListener(new ExitButtonListener());
		
		//CheckBox监听器
		entreeBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The isChecked argument is not used; the full set of checked boxes is read again,
				// so unchecking a box also reruns the search without that category.
				String categorys=getChecked();
				if((categorys != null || !"".equals(categorys))){
					String searchField = searchText.getText().toString();
					// A new, empty adapter per search replaces the list content, so rows from an
					// earlier search are never mixed into the new results.
					FoodAdapter foodAdapter=new FoodAdapter(SearchActivity.this, R.layout.search_item);
					searchList.setAdapter(foodAdapter);
					searchList.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							food = (Food) parent.getItemAtPosition(position);
					        int fid = food.getFid();
					        // Popularity and history updates run on their own thread so the
					        // database work does not hold up the tap; the detail screen is started
					        // without waiting for that thread.
					        new SqlThread(fid).start();
							Intent intent=new Intent(SearchActivity.this,SearchFoodActivity.class);
							// Passing the object as an extra means Food must be Serializable or
							// Parcelable.
							intent.putExtra("food", food);
							SearchActivity.this.startActivity(intent);
						}
					});
					// The task gets the adapter plus two parameters in this order: the typed text,
					// then the category list, which is empty when no box is checked.
					new SearchFoodTask(foodAdapter).execute(searchField,categorys);
				}
			}
		});
		
		//CheckBox监听器
		seafoodBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			// Same search flow as the entree box; only the box that fired differs.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String categorys=getChecked();
				if((categorys != null || !"".equals(categorys))){
					String searchField = searchText.getText().toString();
					FoodAdapter foodAdapter=new FoodAdapter(SearchActivity.this, R.layout.search_item);
					searchList.setAdapter(foodAdapter);
					searchList.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							food = (Food) parent.getItemAtPosition(position);
					        int fid = food.getFid();
					        new SqlThread(fid).start();
							Intent intent=new Intent(SearchActivity.this,SearchFoodActivity.class);
							intent.putExtra("food", food);
							SearchActivity.this.startActivity(intent);
						}
					});	
					new SearchFoodTask(foodAdapter).execute(searchField,categorys);
				}
			}
		});
		
		//CheckBox监听器
		sweetmeatsBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			// Same search flow as the entree box; only the box that fired differs.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String categorys=getChecked();
				if((categorys != null || !"".equals(categorys))){
					String searchField = searchText.getText().toString();
					FoodAdapter foodAdapter=new FoodAdapter(SearchActivity.this, R.layout.search_item);
					searchList.setAdapter(foodAdapter);
					searchList.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							food = (Food) parent.getItemAtPosition(position);
					        int fid = food.getFid();
					        new SqlThread(fid).start();
							Intent intent=new Intent(SearchActivity.this,SearchFoodActivity.class);
							intent.putExtra("food", food);
							SearchActivity.this.startActivity(intent);
						}
					});	
					new SearchFoodTask(foodAdapter).execute(searchField,categorys);
				}
			}
		});

		//CheckBox监听器
		soupBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			// Same search flow as the entree box; only the box that fired differs.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String categorys=getChecked();
				if((categorys != null || !"".equals(categorys))){
					String searchField = searchText.getText().toString();
					FoodAdapter foodAdapter=new FoodAdapter(SearchActivity.this, R.layout.search_item);
					searchList.setAdapter(foodAdapter);
					searchList.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							food = (Food) parent.getItemAtPosition(position);
					        int fid = food.getFid();
					        new SqlThread(fid).start();
							Intent intent=new Intent(SearchActivity.this,SearchFoodActivity.class);
							intent.putExtra("food", food);
							SearchActivity.this.startActivity(intent);
						}
					});	
					new SearchFoodTask(foodAdapter).execute(searchField,categorys);
				}
			}
		});
		
		//CheckBox监听器
		otherBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			// Same search flow as the entree box; only the box that fired differs.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String categorys=getChecked();
				if((categorys != null || !"".equals(categorys))){
					String searchField = searchText.getText().toString();
					FoodAdapter foodAdapter=new FoodAdapter(SearchActivity.this, R.layout.search_item);
					searchList.setAdapter(foodAdapter);
					searchList.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							food = (Food) parent.getItemAtPosition(position);
					        int fid = food.getFid();
					        new SqlThread(fid).start();
							Intent intent=new Intent(SearchActivity.this,SearchFoodActivity.class);
							intent.putExtra("food", food);
							SearchActivity.this.startActivity(intent);
						}
					});	
					new SearchFoodTask(foodAdapter).execute(searchField,categorys);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration from onCreate so the shared list does not keep this finished
		// activity.
		ActivitysUtils.activityList.remove(this);
		super.onDestroy();
	}	
	/**
	 * 取得CheckBox选中的状态
	 * @return
	 */
	public String getChecked(){
		// Collects each checked box's label, wrapped in single quotes and followed by a comma, in
		// the fixed order entree, seafood, sweetmeats, soup, other.
		StringBuffer categoryArr=new StringBuffer();
		if(entreeBox.isChecked()){
			categoryArr.append("'"+entreeBox.getText().toString()+"',");
		}
		if(seafoodBox.isChecked()){
			categoryArr.append("'"+seafoodBox.getText().toString()+"',");
		}
		if(sweetmeatsBox.isChecked()){
			categoryArr.append("'"+sweetmeatsBox.getText().toString()+"',");
		}
		if(soupBox.isChecked()){
			categoryArr.append("'"+soupBox.getText().toString()+"',");
		}
		if(otherBox.isChecked()){
			categoryArr.append("'"+otherBox.getText().toString()+"',");
		}
		// Stays the empty string, never null, when no box is checked.
		String categorys="";
		if(categoryArr.length()>0){
			// Cuts only the trailing comma; with two boxes labelled L1 and L2 checked, the buffer
			// holds 'L1','L2', and the result is 'L1','L2' without the final comma.
			categorys=categoryArr.substring(0,categoryArr.length()-1);
		}
		return categorys;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items appear in the order added; the ids given here are the ones the switch in
		// onOptionsItemSelected tests.
		menu.add(0, DICTIONARY, 0, "美味中英词典").setIcon(R.drawable.menubtn1);
		menu.add(0, HISTORY, 0, "历史").setIcon(R.drawable.menubtn2);
		menu.add(0, DEFINE, 0, "增加美食").setIcon(R.drawable.menubtn3);
		menu.add(0, MYWORD, 0, "我最喜爱").setIcon(R.drawable.menubtn4);
		menu.add(0, EVERY, 0, "每日推荐").setIcon(R.drawable.menubtn5);
		menu.add(0, ABOUT, 0, "关于示例公司").setIcon(R.drawable.menubtn6);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// Selecting this item does nothing but still returns true, so the selection counts as
		// handled.
		case DICTIONARY:
        	break;
        case HISTORY:
        	Intent historyIntent = new Intent(this, HistoryActivity.class);
        	startActivity(historyIntent);
        	break;
        case DEFINE:
        	Intent defineIntent = new Intent(this, DefineActivity.class);
        	startActivity(defineIntent);
        	break;
        case MYWORD:
        	Intent newwordIntent = new Intent(this, NewwordActivity.class);
        	startActivity(newwordIntent);
        	break;
        case EVERY:
        	Intent everyIntent = new Intent(this, EveryActivity.class);
        	startActivity(everyIntent);
        	break;
        case ABOUT:
        	// The about dialog's content view is inflated fresh on each selection; tapping the
        	// image itself opens a web page in the browser through ACTION_VIEW.
        	LayoutInflater inflater = LayoutInflater.from(this);
        	View imageView = inflater.inflate(R.layout.about, null);
        	imageView.setBackgroundResource(R.drawable.about_dialog);
        	imageView.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Uri uri=Uri.parse("http://www.foodvendor.example/index.asp");  
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(intent);
				}
        	});
        	// The positive button opens a second web page; the negative button has a null
        	// listener, so it only dismisses the dialog.
        	new AlertDialog.Builder(this).setView(imageView)
        	        .setPositiveButton("官方博客", new DialogInterface.OnClickListener() {
        	            public void onClick(DialogInterface dialog, int which) {
        	            	Uri uri=Uri.parse("http://blog.sina.com/foodvendor");  
        					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        					startActivity(intent);
        	            }
        	        })   
        	        .setNegativeButton("确定",null)
        	        .show();
        	break;
        default:
        	// Unknown ids return false so the framework's own handling of the item goes ahead.
        	result = false;
        	break;
		}
        return result;
	}
	
	/**
	 * Runs the same search flow as the check boxes; it is also triggered by onResume through
	 * performClick, not only by the user.
	 */
	private class SearchButtonListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			String categorys=getChecked();
			if((categorys != null || !"".equals(categorys))){
				String searchField = searchText.getText().toString();
				FoodAdapter foodAdapter=new FoodAdapter(SearchActivity.this, R.layout.search_item);
				searchList.setAdapter(foodAdapter);
				searchList.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						food = (Food) parent.getItemAtPosition(position);
				        int fid = food.getFid();
				        new SqlThread(fid).start();
						Intent intent=new Intent(SearchActivity.this,SearchFoodActivity.class);
						intent.putExtra("food", food);
						SearchActivity.this.startActivity(intent);
					}
				});	
				new SearchFoodTask(foodAdapter).execute(searchField,categorys);
			}
		}
	}

	@Override
    protected void onResume() {
        super.onResume();
        // Empties the list first so old results are not shown while the new search runs.
        searchList.setAdapter(null);
    	// performClick runs SearchButtonListener, so every return to this screen, including the
    	// first start right after onCreate, repeats the search with the current text and boxes.
    	searchButton.performClick();
    }
	
	private class BackButtonListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Closes only this screen, returning to whatever activity started it.
			finish();
		}
	}
	
	
	/**
	 * Carries one food id from a result tap to a background thread that bumps its popularity and
	 * records a history entry.
	 */
	private class SqlThread extends Thread {
    	private int fid;
    	public SqlThread(int fid) {
    		this.fid = fid;
    	}
		@Override
		public void run() {
			// 各线程共用一把锁，读出加一再写回时不会丢掉别的线程的一次
			synchronized (FoodManage.class) {
				// Fresh manager objects are created on each run, and the whole read, increment and
				// write happens inside the lock; for example a stored popularity of 7 is read and
				// 8 is written back.
				FoodManage foodManage = new FoodManage(SearchActivity.this);
				int value = foodManage.getPopularity(fid);
				value++;
				foodManage.updatePopularity(fid, value);
				HistoryManage historyManage = new HistoryManage(SearchActivity.this);
				// The history row gets the current wall-clock time in milliseconds since the
				// epoch.
				historyManage.insertHistory(fid, System.currentTimeMillis());
			}
		}
	}
	
	/**
	 * 重写Activity的onTouchEvent方法，监听Activity的Touch事件
	 * @param event
	 * @return boolean 返回类型
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touches on the activity go to the gesture detector, and its return value decides
		// whether the event counts as consumed.
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * 按下事件，未使用
	 * @param e
	 * @return boolean 返回类型
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		// Reports the down event as not consumed; no gesture starts any action here.
		return false;
	}

	/**
	 * 拖动事件，未使用
	 * @param e1
	 * @param e2
	 * @param distanceX
	 * @param distanceY
	 * @return
	 * @see android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	/**
	 * 按住未抬起事件，未使用
	 * @param e 
	 * @see android.view.GestureDetector.OnGestureListener#onShowPress(android.view.MotionEvent)
	 */
	@Override
	public void onShowPress(MotionEvent e) {

	}

	/**
	 * 单击抬起事件，未使用
	 * @param e
	 * @return
	 * @see android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view.MotionEvent)
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * 按键长按事件
	 * @param e 
	 * @see android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent)
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	/**
	 * 向右滑动超过100像素时关闭当前页面
	 * @param e1
	 * @param e2
	 * @param velocityX
	 * @param velocityY
	 * @return
	 * @see android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only the horizontal distance between the first down event and the last event counts;
		// both velocities are ignored.
		boolean result=false;  
		float historyX = e1.getX();  
		float lastX=e2.getX();
		// Threshold in pixels that the rightward travel must exceed.
		float touchSlop = 100;  
		

		// Start x minus end x is negative for a rightward swipe; from 50 to 200 gives -150, which
		// is below -100, so the screen closes, while 50 to 120 gives -70 and nothing happens.
		if ((historyX-lastX) < -touchSlop) {  
			//右滑
			finish();
			result=true;
	    }
		  
		return result; 
	}
}
