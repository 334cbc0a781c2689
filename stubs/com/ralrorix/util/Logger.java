package com.ralrorix.util;

import android.util.Log;

/**
 * SDK日志工具的替代实现：写到android.util.Log。
 */
public class Logger {

	public static void log(String tag, String message) {
		Log.i(tag, message);
	}
}
