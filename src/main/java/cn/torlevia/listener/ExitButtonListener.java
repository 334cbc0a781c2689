/*
 * Click handler that finishes every activity registered in ActivitysUtils.activityList, then
 * empties that list so no finished screen stays registered.
 */
package cn.torlevia.listener;

import android.app.Activity;
import android.view.View;

import cn.torlevia.utils.ActivitysUtils;

/**
 * 退出按钮：关闭ActivitysUtils.activityList中的所有页面
 */
public class ExitButtonListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		for (Activity activity : ActivitysUtils.activityList) {
			activity.finish();
		}
		// The list is cleared after the loop rather than inside it, so it is never changed while
		// being iterated.
		ActivitysUtils.activityList.clear();
	}
}
