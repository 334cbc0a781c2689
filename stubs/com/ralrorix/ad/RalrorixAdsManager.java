package com.ralrorix.ad;

import android.content.Context;
import android.util.Log;

/**
 * 广告SDK的替身（stand-in）：真正的广告服务拿不到，这里不显示广告、不联网，只记日志。
 */
public class RalrorixAdsManager {
	private static final String TAG = "RalrorixAdsManager";
	private static final RalrorixAdsManager instance = new RalrorixAdsManager();

	public static RalrorixAdsManager getInstance() {
		return instance;
	}

	public void receivePushMessage(Context context, boolean receive) {
		Log.i(TAG, "receivePushMessage " + receive + " (stand-in, no ad)");
	}

	public void showRalrorixSprite(Context context, int position) {
		Log.i(TAG, "showRalrorixSprite " + position + " (stand-in, no ad)");
	}

	public void setKuzaiPosition(boolean left, int y) {
		Log.i(TAG, "setKuzaiPosition " + left + " " + y + " (stand-in, no ad)");
	}

	public void recycle(Context context) {
		Log.i(TAG, "recycle (stand-in, no ad)");
	}
}
