/*
 * Launch screen. On the first run, detected by MarkManage's sign being 0, it creates the foods
 * folder on external storage and records the sign. It then always starts SearchActivity and closes
 * itself.
 */
package cn.torlevia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import cn.torlevia.business.MarkManage;
import cn.torlevia.utils.ActivitysUtils;

import java.io.File;

/**
 * 启动页：第一次运行时建立图片目录foods/，然后进入主界面SearchActivity
 */
public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered before anything else, so the exit button can finish this screen too;
		// onDestroy removes it again.
		ActivitysUtils.activityList.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		MarkManage markManage = new MarkManage(this);
		// 标记为0表示第一次运行
		if (markManage.getSign() == 0) {
			// PhotoActivity和DefineActivity把图片存在这里
			new File(Environment.getExternalStorageDirectory() + "/foods").mkdirs();
			markManage.makeSign();
		}

		// 进入主界面
		startActivity(new Intent(this, SearchActivity.class));
		// Finishing keeps this screen out of the back stack, so back from SearchActivity does not
		// land here.
		finish();
	}

	@Override
	protected void onDestroy() {
		ActivitysUtils.activityList.remove(this);
		super.onDestroy();
	}
}
