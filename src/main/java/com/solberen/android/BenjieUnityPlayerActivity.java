/*
 * Bridges a Unity game to a platform SDK: the game calls the public U3d-prefixed methods, and each
 * one forwards to the object returned by UnityPlatformDelegate.getSDK(). Most action methods wrap
 * their forward in a Runnable passed to UnityPlatformDelegate.runInMainThread. Methods that return
 * a value call the SDK directly so the result can come back to the caller. The Android lifecycle
 * overrides pass each callback on to the same SDK object, usually after the Unity base class has
 * handled it. UnityPlatformDelegate.init in onCreate must run before any getSDK() call, and every
 * SDK forward in the class depends on that.
 */
package com.solberen.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;

import com.solberen.android.sdk.UnityPlatformDelegate;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Implements OnRequestPermissionsResultCallback so that permission results reaching this activity
 * can be relayed to the SDK in onRequestPermissionsResult.
 */
public class BenjieUnityPlayerActivity extends UnityPlayerActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
	static final String TAG = "BenjieUnityPlayerActivity";

	/**
	 * 跳转到本游戏Android版评分
	 */
	public void U3dRateApp() {
		// This Runnable only calls U3dGoURL, which schedules a second Runnable, so the link opens
		// after two hops through runInMainThread. The URL is SystemConstant.MARKET_URI with this
		// app's package name appended, and it is read when the first Runnable runs.
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				U3dGoURL(SystemConstant.MARKET_URI + getPackageName());
			}
		});
	}

	/**
	 * 执行跳转网址
	 * 
	 * @param url
	 */
	public void U3dGoURL(final String url) {
		// url is final so the Runnable can capture it for when it runs later. Nothing here checks
		// for null or a malformed value before goURL receives it.
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				UnityPlatformDelegate.getSDK().goURL(url);
			}
		});
	}

	/**
	 * 初始化SDK
	 * 
	 * @param sdkType
	 */
	public void U3dInitSDK(final int sdkType) {
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				// sdkType is passed through as-is; this class gives it no meaning of its own.
				UnityPlatformDelegate.getSDK().initSDK(sdkType);
			}
		});
	}

	/**
	 * 设置屏幕显示方向
	 * 
	 * @param form
	 */
	public void U3dScreenOrientation(final int form) {
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				UnityPlatformDelegate.getSDK().setScreenOrientation(form);
			}
		});
	}

	/**
	 * 执行登录
	 */
	public void U3dLogin() {
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				UnityPlatformDelegate.getSDK().login();
			}
		});
	}

	/**
	 * 上传统计信息
	 * 
	 * @param type
	 * @param info
	 */
	public void U3dStat(final int type, final String info) {
		// type and info are captured together, so the SDK receives the pair exactly as the game
		// sent it.
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				UnityPlatformDelegate.getSDK().stat(type, info);
			}
		});
	}

	/**
	 * 切换账户
	 */
	public void U3dSwitchAccount() {
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				UnityPlatformDelegate.getSDK().switchAccount();
			}
		});
	}

	/**
	 * 登出
	 */
	public void U3dLogout() {
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				UnityPlatformDelegate.getSDK().logout();
			}
		});
	}
	
	/**
	 * 是否已登录
	 */
	public boolean U3dIsLogined() {
		// Runs on the caller's thread because a value must be returned, and a queued Runnable
		// cannot hand one back. The same holds for U3dGetPushToken, U3dGetMacAddress,
		// U3dIsOpenWebPay, U3dGetThirdChannel and the two Zhiyou boolean getters.
		return UnityPlatformDelegate.getSDK().isLogined();
	}

	/**
	 * 调用SDK自定义方法
	 * 
	 * @param type
	 * @param json
	 */
	public void U3dInvokeSDKMethod(final int type, final String json) {
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				// type selects the custom SDK action and json carries its arguments. Both go
				// through unparsed, so any format rules are the SDK's.
				UnityPlatformDelegate.getSDK().invokeSDKMethod(type, json);
			}
		});
	}

	/**
	 * 获取PushToken
	 */
	public String U3dGetPushToken() {
		return UnityPlatformDelegate.getSDK().getPushToken();
	}

	/**
	 * 退出游戏
	 */
	public void U3dExit() {
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				UnityPlatformDelegate.getSDK().exit();
			}
		});
	}

	/**
	 * 退出游戏确定
	 */
	public void U3dConfirmExit(final int confirm) {
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				// confirm is an int handed straight to confirmExit, with no range check here.
				UnityPlatformDelegate.getSDK().confirmExit(confirm);
			}
		});
	}

	/**
	 * 获取mac地址
	 */
	public String U3dGetMacAddress() {
		return UnityPlatformDelegate.getSDK().getMacAddress();
	}

	/**
	 * 网页支付
	 */
	public void U3dUniPay(final String info) {
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				UnityPlatformDelegate.getSDK().uniPay(info);
			}
		});
	}

	/**
	 * 是否开启网页支付
	 */
	public boolean U3dIsOpenWebPay(final String info) {
		return UnityPlatformDelegate.getSDK().isOpenWebPay(info);
	}

	/**
	 * 加载应用内商店
	 */
	public void U3dLoadAppShop(final String itemIds) {
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				UnityPlatformDelegate.getSDK().loadAppShop(itemIds);
			}
		});
	}

	/**
	 * 第三方渠道带入
	 */
	public String U3dGetThirdChannel() {
		return UnityPlatformDelegate.getSDK().getThirdChannel();
	}

	/**
	 * 跳转到应用商店
	 */
	public void U3dGoToStore(final String url) {
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				UnityPlatformDelegate.getSDK().goToStore(url);
			}
		});
	}

	/**
	 * 官网切换账户
	 */
	public void U3dShowZhiyouSwitchAccount() {
		// Unlike most action methods, this one and U3dShowZhiyouUserCenter forward on the caller's
		// thread without runInMainThread.
		UnityPlatformDelegate.getSDK().ShowZhiyouSwitchAccount();
	}

	/**
	 * 官网用户中心
	 */
	public void U3dShowZhiyouUserCenter() {
		UnityPlatformDelegate.getSDK().ShowZhiyouUserCenter();
	}

	/**
	 * 官网是否显示切换账号按钮
	 */
	public boolean U3dIsZhiyouShowSwitchAccount() {
		return UnityPlatformDelegate.getSDK().IsZhiyouShowSwitchAccount();
	}

	/**
	 * 官网是否显示用户中心按钮
	 */
	public boolean U3dIsZhiyouShowUserCenter() {
		return UnityPlatformDelegate.getSDK().IsZhiyouShowUserCenter();
	}

	/**
	 * 进入应用BBS
	 */
	public void U3dEnterAppBBS(final String type) {
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				UnityPlatformDelegate.getSDK().enterAppBBS(type);
			}
		});
	}

	/**
	 * 支付
	 */
	public void U3dPay(final String orderId, final String itemId) {
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				UnityPlatformDelegate.getSDK().pay(orderId, itemId);
			}
		});
	}

	/**
	 * price is passed as a double alongside its currency string. For example, 0.99 with a currency
	 * code reaches payConfirm exactly as given, with no rounding or conversion here.
	 */
	public void U3dPayConfirm(final String orderId, final String currency, final double price, final String productName) {
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				UnityPlatformDelegate.getSDK().payConfirm(orderId, currency, price, productName);
			}
		});
	}

	/**
	 * 设置Debug模式
	 */
	public void U3dSetDebugMode() {
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				// The value is always true; no method in this class passes false.
				UnityPlatformDelegate.getSDK().setDebug(true);
			}
		});
	}

	public void U3dShare(final String caption, final String path) {
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				UnityPlatformDelegate.getSDK().share(caption, path);
			}
		});
	}

	public void U3dEnterPlatform(final String extra) {
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				UnityPlatformDelegate.getSDK().enterPlatform(extra);
			}
		});
	}

	public void U3dSetLanguage(final String language) {
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				UnityPlatformDelegate.getSDK().setLanguage(language);
			}
		});
	}
	public void U3dBugReport(final String info) {
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				UnityPlatformDelegate.getSDK().bugReport(info);
			}
		});
	}

	/**
	 * mUnityPlayer没有公有接口，所以通过此方法获取Player
	 */
	public UnityPlayer getUnityPlayer() {
		// mUnityPlayer is inherited from UnityPlayerActivity, so this returns the player instance
		// the base activity holds.
		return mUnityPlayer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first so the Unity base activity is set up before the SDK is handed
		// this activity.
		super.onCreate(savedInstanceState);
		// 初始化平台代理
		UnityPlatformDelegate.init(this);
		// init(this) has to come before this call and before every other getSDK() in the class;
		// that is why it sits at the start of onCreate.
		UnityPlatformDelegate.getSDK().onCreate(this, savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UnityPlatformDelegate.getSDK().onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UnityPlatformDelegate.getSDK().onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		UnityPlatformDelegate.getSDK().onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		UnityPlatformDelegate.getSDK().onStop(this);
	}

	@Override
	protected void onDestroy() {
		// Here the SDK is told first, reversing the order used in the other callbacks, so the
		// SDK's onDestroy runs before the base activity's own teardown.
		UnityPlatformDelegate.getSDK().onDestroy(this);
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		UnityPlatformDelegate.getSDK().onNewIntent(intent);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		UnityPlatformDelegate.getSDK().onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		UnityPlatformDelegate.getSDK().onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		UnityPlatformDelegate.getSDK().onRestart(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any result from the SDK's onKeyDown is not used. The SDK sees every key, but only the
		// base class's return value decides whether the event is consumed.
		UnityPlatformDelegate.getSDK().onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// The base back handling runs first, and the SDK is notified afterwards on every back
		// press.
		super.onBackPressed();
		UnityPlatformDelegate.getSDK().onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The SDK receives the new configuration only after the Unity base class has applied it.
		UnityPlatformDelegate.getSDK().onConfigurationChanged(newConfig);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result this activity gets is passed on unfiltered, so the SDK sees
		// request codes it did not start as well as its own.
		UnityPlatformDelegate.getSDK().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// As with activity results, every permission result is passed on unchanged, with no
		// filtering by requestCode.
		UnityPlatformDelegate.getSDK().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
