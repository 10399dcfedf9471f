// Stand-in for the Baidu push SDK (a push service, not rebuilt here): it logs what it is given.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i("PushManager", "startWork " + context.getPackageName() + " " + loginType + " " + apiKey);
	}
}
