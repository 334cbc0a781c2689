/*
 * Starts the ad manager's sprite and push messages for this screen, then opens MainActivity at
 * once; the ad resources are released when this activity is destroyed.
 */
package cn.torlevia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.torlevia.R;

import com.ralrorix.ad.RalrorixAdsManager;

public class AdActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_item);
	
		// 显示酷果精灵和小鸟
		RalrorixAdsManager.getInstance().receivePushMessage(this, true);
		RalrorixAdsManager.getInstance().showRalrorixSprite(this, 0);
		RalrorixAdsManager.getInstance().setKuzaiPosition(false, 100);
	
		// 跳转到要显示的activity
		Intent intent=new Intent(this,MainActivity.class);
		// This activity is not finished here, so it stays beneath MainActivity in the back stack.
		startActivity(intent);
	}
	@Override
	 protected void onDestroy() {
	     super.onDestroy();
	 
		// 回收广告信息
		RalrorixAdsManager.getInstance().recycle(this);
	}
	
}
