/*
 * Picks and holds the single platform SDK object the game talks to, and forwards messages to
 * Unity. init first registers the crash handler, then reads the simple class name under the
 * manifest meta-data key "PlatformSdkClassName" and builds that class by reflection inside this
 * package. If that fails, it falls back to the base UnityPlatformSDK, so the static sdk is never
 * null once init has run. sendMessage sends a named message with a string argument to the Unity
 * object "BenjieObject", and map arguments are turned into JSON text first.
 */
package com.solberen.android.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.solberen.android.CrashHandler;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONObject;

/** 
* @ClassName: UnityPlatformDelegate 
* @Description: 全局代理类 – Java类
*  
*/
@SuppressLint("NewApi")
public class UnityPlatformDelegate {
	private final static String TAG = "UnityPlatformDelegate";

	/**
	 * Set only by init, so getSDK returns null until init has run.
	 */
	private static UnityPlatformSDK sdk;

	/**
	 * Starts as "", and after a successful meta-data lookup it is never blank, because init puts
	 * in "UnityPlatformSDK".
	 */
	private static String platformSDKClassName = "";

	private static UnityPlatformSDK createClass(String className) {

		UnityPlatformSDK platformSDK = null;

		try {
			// The meta-data value is a simple class name resolved inside this package, e.g. "Foo"
			// loads com.solberen.android.sdk.Foo; that class needs a public no-arg constructor.
			Class<?> relClass = Class.forName("com.solberen.android.sdk." + className);

			// A class that does not extend UnityPlatformSDK throws ClassCastException here, and
			// the catch below turns that into a null result like any other failure.
			platformSDK = (UnityPlatformSDK) relClass.newInstance();

		}catch (Exception e) {
			Log.e("PaymentManager", "class create error:" + e.getMessage());
		}
		return platformSDK;
	}
	
	/**
	 * pkgName is only logged, and the class always comes from platformSDKClassName.
	 */
	private static UnityPlatformSDK createPlatformSDK(String pkgName) {
		Log.i(TAG, "Platform: " + pkgName);
		UnityPlatformSDK sdk = null;
		try {
			// createClass handles its own exceptions, so a null return is the normal failure
			// signal here.
			sdk = createClass(platformSDKClassName);
		}catch (Exception e) {
			Log.e(TAG, "createPlatformSDK", e);
		}
		if (sdk == null) {
			// 渠道类创建失败时使用默认
			sdk = new UnityPlatformSDK();
		}
		return sdk;
	}

	public static UnityPlatformSDK getSDK(){
		return sdk;
	}

	/**
	 * 初始化
	 *
	 * @param activity
	 */
	public static void init(Activity activity) {

		Log.i(TAG, "Init Unity Platform Delegate SDK...");
		//注册崩溃异常 回调
		Log.i(TAG, "Init Crash handler...");
		// The crash handler is registered before any platform class is loaded, so crashes during
		// SDK creation are covered too.
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(activity);
		Log.i(TAG, "Init Crash handler...OK");
		Log.i(TAG, "Init Unity Platform SDK...");

		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA);

			// With no meta-data bundle or no name, the default class is used.
			platformSDKClassName = appInfo.metaData == null ? null : appInfo.metaData.getString("PlatformSdkClassName");
			if(platformSDKClassName == null || "".equals( platformSDKClassName.trim()) ){

				platformSDKClassName = "UnityPlatformSDK"; // 默认
			}
			Log.i(TAG, "Init Unity platformSDKClassName ..." + platformSDKClassName);
		}catch (Exception ex){
			// If the lookup throws, platformSDKClassName keeps its old value; on the first call
			// that is "", which makes Class.forName fail on "com.solberen.android.sdk." and
			// selects the default class.
			Log.e(TAG, "init channel type", ex);
		}

		// When the named class can't be created, the default UnityPlatformSDK is used.
		sdk = createPlatformSDK(activity.getPackageName());
		Log.i(TAG, "Init Unity Platform SDK...OK");
		Log.i(TAG, "Init Unity Platform Delegate SDK...OK");
	}

	public static void runInMainThread(Runnable action) {
		// Always queued to the main looper, so the action runs later even when the caller is
		// already on the main thread.
		new Handler(Looper.getMainLooper()).post(action);
	}

	public static void sendMessage(String name, String msg) {
		// name is the method Unity calls on the "BenjieObject" game object, and msg is its single
		// string argument.
		UnityPlayer.UnitySendMessage("BenjieObject", name, msg);
	}
	
	public static void sendMessage(String name, Map<String, Object> msg) {
		sendMessage(name, toUnityParams(msg));
	}
	
	/**
	 * A null or empty map gives "" rather than "{}", while for example {"open"=1} gives
	 * {"open":1}.
	 */
	public static String toUnityParams(Map<String, Object> params) {
		String output = "";
		if (params != null && params.size() > 0) {
			JSONObject data = new JSONObject(params);
			output = data.toString();
		}
		return output;
	}
}
