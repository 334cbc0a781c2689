package cn.torlevia.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 存放所有activity的次存
 */
public class ActivitysUtils {
	
	// Activity列表存放
	public static List<Activity> activityList = new ArrayList<Activity>();	
}
