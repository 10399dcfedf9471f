// Stand-in for the Yijie channel SDK (a sign-in and billing service, not rebuilt here). Init always
// succeeds; login signs a guest of the manifest's channel in with a fresh token; logout answers the
// login listener; pay always answers unpaid; it has no exit screen of its own. The rest logs what it
// gets under the tag "SFOnlineHelper".
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.snowfish.cn.ganga.base.IUtils;

import java.util.UUID;

public class SFOnlineHelper {
	private static final String TAG = "SFOnlineHelper";

	private static SFOnlineLoginListener loginListener;

	public static void onCreate(Activity activity, SFOnlineInitListener listener) {
		Log.i(TAG, "onCreate");
		listener.onResponse("success", "");
	}

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		loginListener = listener;
	}

	public static void login(Activity activity, Object customParams) {
		Log.i(TAG, "login " + customParams);
		String channelId;
		try {
			channelId = IUtils.getChannelId(activity);
		} catch (Exception e) {
			loginListener.onLoginFailed(e.toString(), customParams);
			return;
		}
		String token = UUID.randomUUID().toString();
		loginListener.onLoginSuccess(new SFOnlineUser(channelId, "guest", "Guest", activity.getPackageName(), token),
				customParams);
	}

	public static void logout(Activity activity, Object customParams) {
		Log.i(TAG, "logout " + customParams);
		loginListener.onLogout(customParams);
	}

	public static void pay(Context context, int unitPrice, String itemName, int count, String callBackInfo,
			String callBackUrl, SFOnlinePayResultListener listener) {
		Log.i(TAG, "pay " + unitPrice + " " + itemName + " " + count + " " + callBackInfo + " " + callBackUrl);
		listener.onFailed("unpaid");
	}

	public static void exit(Activity activity, SFOnlineExitListener listener) {
		listener.onNoExiterProvide();
	}

	public static void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId,
			String zoneName) {
		Log.i(TAG, "setRoleData " + roleId + " " + roleName + " " + roleLevel + " " + zoneId + " " + zoneName);
	}

	public static void setData(Context context, String key, String value) {
		Log.i(TAG, "setData " + key + " " + value);
	}

	public static void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy");
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause");
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}

	public static void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	public static void onRestart(Activity activity) {
		Log.i(TAG, "onRestart");
	}
}
