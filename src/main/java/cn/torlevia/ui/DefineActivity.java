/*
 * Lets the user create a custom food from a form with names, description and cooking steps, a
 * category picker dialog, and a photo chosen through PhotoActivity. The photo path comes back in
 * onActivityResult as a temporary file; saving moves it under external storage, builds a Food,
 * stores it through FoodManage and opens SearchActivity. The options menu leads to the app's other
 * screens, and a rightward fling closes the form. The activity sits in a shared activity list
 * while alive.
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
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torlevia.R;
import cn.torlevia.business.FoodManage;
import cn.torlevia.model.Food;
import cn.torlevia.utils.ActivitysUtils;
import cn.torlevia.utils.BitmapUtils;

import java.io.File;

public class DefineActivity extends Activity implements OnGestureListener{
	
    /**
     * Category picked in the dialog; stays null until an item is tapped.
     */
    private String sort;
    /**
     * Final location of the photo, set when saving moves the temporary file and reused on later
     * saves while tempPic is null.
     */
    private String picPath;
    /**
     * Path returned by PhotoActivity, waiting to be moved on the next save.
     */
    private String tempPic;
	private EditText Cname;
	private EditText Ename;
	private EditText Eintroduce;
	private EditText Cook;
	private ImageView myImageView;
	private GestureDetector gestureDetector; // 手势识别
	private FoodManage foodManage;
	private TextView  topTitle;
	private ImageButton back;
	private ImageButton save;
	private TextView kind;
	
	/**
	 * Menu item ids, also used as the switch keys in onOptionsItemSelected.
	 */
	private final int DICTIONARY = 0;
	private final int HISTORY = 1;
	private final int DEFINE = 2;
	private final int MYWORD = 3;
	private final int EVERY = 4;
	private final int ABOUT = 5;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Added before anything else and removed in onDestroy, so the shared list holds this
		// activity for its lifetime.
		ActivitysUtils.activityList.add(this);
		// This activity is passed as the gesture listener, so onFling and the other callbacks
		// below receive its events.
		gestureDetector = new GestureDetector(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.define);
		
		Cname = (EditText) findViewById(R.id.EditText_Cname);
		Ename = (EditText) findViewById(R.id.EditText_Ename);
		Eintroduce = (EditText) findViewById(R.id.EditText_Introduce1);
		Cook = (EditText) findViewById(R.id.EditText_Introduce2);
		topTitle = (TextView) findViewById(R.id.top_title_text);
		topTitle.getPaint().setFakeBoldText(true);
		
		back = (ImageButton)findViewById(R.id.ImageButton01);  
		kind=(TextView)findViewById(R.id.Text_kind);
		kind.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				   // Tapping an item stores it in sort right away; the confirm button only copies
				   // sort into the label.
				   final String[] items={"主菜","海鲜","甜品","靓汤","其他"};  
				   new AlertDialog.Builder(DefineActivity.this).setTitle("选择分类")  
				             .setSingleChoiceItems(items, -1,  
				               new DialogInterface.OnClickListener() {  
				                 public void onClick(DialogInterface dialog, int item) {  
				                   sort=items[item];
				                 }  
				               }  
				             ).setPositiveButton("确认", new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialoginterface, int i){   
				            	   kind.setText(sort);
				            	   dialoginterface.cancel();
				               }  
				  }).show();
			}
			});
		
		back.setOnTouchListener(new OnTouchListener() { 
			public boolean onTouch(View v,MotionEvent event){
				// The screen closes on the press itself, not on release; every other action
				// restores the normal background.
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					back.setBackgroundResource(R.drawable.btn_back_pressed);
					finish();
					break;
				default:
					back.setBackgroundResource(R.drawable.btn_back_normal);
					break;
				}
				return true;} });
	    
		save = (ImageButton)findViewById(R.id.ImageButton02);
		save.setOnTouchListener(new OnTouchListener() { 
			public boolean onTouch(View v,MotionEvent event){
				// Saving also happens on ACTION_DOWN; any later action only restores the button
				// image.
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					save.setBackgroundResource(R.drawable.btn_save);
					//将图片移动到公共目录下
					if(tempPic != null){
				     // The current millisecond time makes each saved photo name unique, so a save
				     // at time t writes t.jpg inside the foods folder.
				     picPath = Environment.getExternalStorageDirectory() + "/foods/" + System.currentTimeMillis() + ".jpg";
				     File picFile = new File(picPath);
				     File tempFile = new File(tempPic);
				   
				     // Clearing the target first lets the rename move the temporary photo into
				     // place.
				     picFile.delete();
				     tempFile.renameTo(picFile);
				     // 照片已移走，名称为空再保存时沿用picPath
				     tempPic = null;
					}
					
				    // Only the Cname text is trimmed and required; the other fields are stored as
				    // typed, even when empty.
				    String cname = Cname.getText().toString().trim();
					String ename = Ename.getText().toString();
					String introduce =  Eintroduce.getText().toString();
					String cook =  Cook.getText().toString();
					long time = System.currentTimeMillis();
					
					if (cname.equals("")) {
						mMakeTextToast("美食名称不能为空", true);
					} else {
						Food food = new Food();
						food.setCn_name(cname);
						food.setEn_name(ename);
						food.setIntroduce(introduce);
						food.setCooking(cook);
						// A missing or empty category falls back to the last entry of the picker's
						// list.
						if(sort != null && !sort.equals(""))
							food.setCategory(sort);
						else
							food.setCategory("其他");
						// picPath is still null when no photo was ever chosen, so the food is then
						// stored without a picture.
						food.setPic(picPath);
						food.setTime(time);
						
						foodManage =new FoodManage(DefineActivity.this);
						foodManage.addFood(food);
						
						Intent intent = new Intent(DefineActivity.this, SearchActivity.class);
						startActivity(intent);
						// Closes only after a save; with an empty name the form stays open to fix it.
						finish();
					}
					break;
				default:
					save.setBackgroundResource(R.drawable.btn_save_normal);
					break;
				}
				return true;} });
		
		myImageView = (ImageView)findViewById(R.id.define_imageview);
		// Opens PhotoActivity with request code 0; its result arrives in onActivityResult.
		myImageView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();  
                intent.setClass(DefineActivity.this, PhotoActivity.class);  
                DefineActivity.this.startActivityForResult(intent, 0); 	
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
	    // Only the result code is checked: on RESULT_OK the returned picPath extra becomes the
	    // pending photo and is previewed, while any other result leaves the current photo as it
	    // was.
	    switch (resultCode) {  
	         
	            case Activity.RESULT_OK:                  
	                    tempPic = data.getStringExtra("picPath");  
	                    Bitmap bm = BitmapUtils.getPic(tempPic);
	                    myImageView.setImageBitmap(bm); 
	                    break;    

	            default:  
	                    break;    
	    }                  
	} 
	
	/**
	 * 
	 * @param message
	 *            显示的消息
	 * @param isLong
	 *            是否是长消息
	 */
	private void mMakeTextToast(String message, boolean isLong) {
		if (isLong) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		menu.add(0, DICTIONARY, 0, "美味中英词典").setIcon(R.drawable.menubtn1);
		menu.add(0, HISTORY, 0, "历史").setIcon(R.drawable.menubtn2);
		menu.add(0, DEFINE, 0, "增加美食").setIcon(R.drawable.menubtn3);
		menu.add(0, MYWORD, 0, "我最喜爱").setIcon(R.drawable.menubtn4);
		menu.add(0, EVERY, 0, "每日推荐").setIcon(R.drawable.menubtn5);
		menu.add(0, ABOUT, 0, "关于晨木").setIcon(R.drawable.menubtn6);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean result = true;
	    Intent searchIntent;
		Intent historyIntent;
		Intent newwordIntent;
		Intent everyIntent;
	    // Each id opens its screen without finishing this one; DEFINE does nothing because this is
	    // already the add screen, and unknown ids return false.
	    switch (item.getItemId()) {
	      case DICTIONARY:
	    	searchIntent = new Intent(this, SearchActivity.class);
		    startActivity(searchIntent);
	        break;
	      case HISTORY:
		      historyIntent = new Intent(this, HistoryActivity.class);
		      startActivity(historyIntent);
	          break;
	      case DEFINE:
	          break;	
	      case MYWORD:
	    	  newwordIntent = new Intent(this, NewwordActivity.class);
	    	  startActivity(newwordIntent);
	    	  break;
	      case EVERY:
	    	  everyIntent = new Intent(this, EveryActivity.class);
	    	  startActivity(everyIntent);
	    	  break;
	      case ABOUT:
	    	  // The about dialog shows an inflated layout; tapping the image and pressing the
	    	  // positive button each open a web page through ACTION_VIEW.
	    	  View imageView = LayoutInflater.from(this).inflate(R.layout.about, null);
	    	  imageView.setBackgroundResource(R.drawable.about_dialog);
	    	  imageView.setOnClickListener(new OnClickListener() {
      			 
     			 @Override
     			 public void onClick(View v) {
     				 Uri uri = Uri.parse("http://www.chenmu.example/index.asp");
     				 Intent intent = new Intent(Intent.ACTION_VIEW, uri);
     			     startActivity(intent);
      			  }
      		      });
	    	  AlertDialog.Builder adb = new AlertDialog.Builder(DefineActivity.this);
	    	  adb.setView(imageView).setPositiveButton("官方博客", new DialogInterface.OnClickListener() {
       	 
      	      public void onClick(DialogInterface dialog, int which) {
      		    Uri uri = Uri.parse("http://blog.sina.com/chenmu");
      		    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      	        startActivity(intent);
      	      }
      		   
      	    }).setNegativeButton("确定", null).show();
	    	  break;
	      default:
	        result = false;
	    }
	    return result;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches that no view consumes go to the gesture detector, which calls the listener
		// methods below.
		return this.gestureDetector.onTouchEvent(event);
	}
	
	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		// Fires when the finger ends more than 100 pixels right of where it started: moving from
		// x=50 to x=200 gives -150 and closes the screen, while leftward or short flings return
		// false.
		if ((e1.getX() - e2.getX()) < -100.0f)
		{
			finish();
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * The remaining gesture callbacks are unused and report events as unhandled.
	 */
	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

}
