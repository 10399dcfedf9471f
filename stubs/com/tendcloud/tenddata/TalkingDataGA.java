// Stand-in for the TalkingData game analytics SDK (an analytics service, not rebuilt here): each
// call logs its values under the tag "TalkingData".
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TalkingDataGA {
	static final String TAG = "TalkingData";

	public static void init(Context context, String appId, String channelId) {
		Log.i(TAG, "init " + appId + " " + channelId);
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause " + activity.getLocalClassName());
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume " + activity.getLocalClassName());
	}
}
