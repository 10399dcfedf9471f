/*
 * Base platform SDK: a subclass named in the manifest overrides these hooks, and the base versions
 * either do nothing or take the plain default path. The U3d* callbacks put their results into maps
 * and send them to Unity through UnityPlatformDelegate.sendMessage under fixed notification names.
 * Every lifecycle hook stores the activity it receives in contextActivity. The restart, exit
 * dialog and URL methods use that reference, so a hook or setActivity must have run before they
 * are called. The isLogined field is set by the login-success callbacks and cleared by logout,
 * failure and certain commands.
 */
package com.solberen.android.sdk;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.solberen.android.BenjieUnityPlayerActivity;
import com.solberen.android.SystemConstant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 
* @ClassName: UnityPlatformSDK 
* @Description: 代理 – Java类
*  
*/
public class UnityPlatformSDK {
	
	private final static String TAG = "UnityPlatformSDK";

	/**
	 * Set by initSDK, then sent to Unity as the "accountType" string and used to choose the token
	 * in the Tencent login callback.
	 */
	protected int sdkType = SystemConstant.SDK_TYPE_DEFAULT;
	/**
	 * Not null only between showSplash and hideSplash.
	 */
	protected ImageView splashView;
	protected boolean isDebug = false;
	protected boolean isLogined = false;
	/**
	 * Holds the most recent activity passed to any hook, and BJRestartGame, DialogExit and goURL
	 * use it without a null check.
	 */
	protected BenjieUnityPlayerActivity contextActivity;
	

	/**
	 * Only VAL_OPEN is compared in DialogExit, and any other type takes the native dialog path.
	 */
	public static final int VAL_CLOSE 	= 0;
	public static final int VAL_OPEN  	= 1;
	
	/**
	 * With no splash showing this does nothing, so a second call is harmless.
	 */
	protected void hideSplash(BenjieUnityPlayerActivity activity){

		Log.e(TAG, "------------------------------HideSplash");
		if (splashView != null){
			
			// The view is removed before its bitmap is recycled, so it is not drawn from a
			// recycled bitmap.
			activity.getUnityPlayer().removeView(splashView);
			
			final Drawable drawable = splashView.getDrawable();
			splashView = null;
			// A null drawable fails this instanceof test, so nothing is recycled in that case.
			if (drawable instanceof BitmapDrawable) {
				((BitmapDrawable) drawable).getBitmap().recycle();
			}
		}
	}
	protected void showSplash(BenjieUnityPlayerActivity activity){
		// 显示一个包含背景图片的界面
		
		splashView = new ImageView(activity);
		// getIdentifier returns 0 when no "splash_bg" drawable exists, and
		// setBackgroundResource(0) then leaves the view without a background.
		final int splashResId = activity.getResources().getIdentifier("splash_bg", "drawable", activity.getPackageName());
		splashView.setBackgroundResource(splashResId);

		activity.getUnityPlayer().addView(splashView);
	}
	/**
	 * 渠道初始化SDK
	 */
	public void initSDK(final int sdkType) {
		this.sdkType = sdkType;

	}


	
	/**
	 * 设置debug开关
	 *
	 * @param enable
	 */
	public void setDebug(boolean enable) {
		isDebug = enable;
	}
	
	/**
	 * 判断是否debug模式
	 *
	 * @return
	 */
	public boolean isDebug() {
		return isDebug;
	}
	
	/**
	 * 是否登录
	 * @return
	 */
	public boolean isLogined(){
		// The base version returns false whatever the isLogined field holds, and subclasses may
		// override it.
		return false;
	}
	
	/**
	 * 切换账号界面是否还展示用户中心
	 * @return
	 */
	public boolean IsZhiyouShowUserCenter(){
		return false;
	}
	
	/**
	 * 切换账号界面是否展示切换帐号
	 * @return
	 */
	public boolean IsZhiyouShowSwitchAccount(){
		return false;
	}
	
	public void ShowZhiyouSwitchAccount(){}
	public void ShowZhiyouUserCenter(){}
	/**
	 * 切换等待图层
	 * @param open
	 */
	public void U3dSwitchWaitLayerCallback(int open){
		Map<String, Object> param = new HashMap<String, Object>();
		// Unity receives this as JSON, for example {"open":1}.
		param.put("open", open);
		UnityPlatformDelegate.sendMessage("kSwitchWaitLayerNotification", param);
	}
	
	/*
	 * UnityPlatformSDK回调
	 * 
	 */
	/**
	 * 渠道SDK初始化完成回调
	 */
	public void U3dSDKInitFinishCallback(Map<String, Object> param){
		// Each callback below sends its map unchanged, and a null or empty map reaches Unity as
		// "".
		UnityPlatformDelegate.sendMessage("kSDKInitFinishNotification", param);
	}
	
	/**
	 * 内容中心回调
	 */
	public void U3dLoadAppShopCallabck(Map<String, Object> param){
		UnityPlatformDelegate.sendMessage("kLoadAppShopNotification", param);
	}
	
	/**
	 * 会话失效/登录无效回调
	 */
	public void U3dSessionInvalidCallabck(Map<String, Object> param){
		UnityPlatformDelegate.sendMessage("kSessionInvalidNotification", param);
	}
	
	/**
	 * 登录回调
	 */
	public void U3dLoginCallabck(Map<String, Object> param){
		UnityPlatformDelegate.sendMessage("kLoginNotification", param);
	}
	
	/**
	 * BenjiePaySuccessCallabck回调
	 * @param param
	 */
	public void U3dBenjiePaySuccessCallabck(Map<String, Object> param){
		UnityPlatformDelegate.sendMessage("kBenjiePaySuccessNotification", param);
	}
	
	/**
	 * ThirdPaySuccessCallabck回调
	 * @param param
	 */
	public void U3dThirdPaySuccessCallabck(Map<String, Object> param){
		UnityPlatformDelegate.sendMessage("kThirdPaySuccessNotification", param);
	}
	
	public void U3dSendResultCallback(Map<String, Object> param){
		UnityPlatformDelegate.sendMessage("kResultNotification", param);
	}
	
	/**
	 * 渠道退出游戏提示框回调
	 */
	public void U3dSendResultForConfirmExitCallback(){
		Map<String, Object> params = new HashMap<String, Object>();
		// The confirm-exit request goes to Unity as the "cmd" key of a kResultNotification.
		params.put("cmd", SystemConstant.CMD_CONFIRM_EXIT);
		U3dSendResultCallback(params);
	}
	
	/**
	 * 选择登录类型回调
	 */
	public void U3dLoginSuccessCallback(final String userId, final String userName) {
		
		isLogined = true;
		Log.d(TAG, "loginSuccessCallback----userId: " + userId + " userName: " + userName + " type: " + sdkType);  

		Map<String, Object> loginData = new HashMap<String, Object>();

		loginData.put("userId", userId);
		loginData.put("userName", userName);
		// The int type is sent as text, for example 3 becomes "3".
		loginData.put("accountType", "" + this.sdkType);
	
		U3dLoginCallabck(loginData);

	}

	/**
	 * 选择登录类型回调,需传回用户头像
	 */
	public void U3dLoginSuccessCallback(final String userId, final String userName, final String avatar) {

		isLogined = true;
		Log.d(TAG, "loginSuccessCallback----userId: " + userId + " userName: " + userName + " type: " + sdkType);  

		Map<String, Object> loginData = new HashMap<String, Object>();

		loginData.put("userId", userId);
		loginData.put("userName", userName);
		// Same payload as the two-argument version, plus an "imageUrl" key.
		loginData.put("imageUrl", avatar);
		loginData.put("accountType", "" + sdkType);

		U3dLoginCallabck(loginData);
	}

	/**
	 * 选择登录类型回调
	 */
	public void U3dTencentLoginSuccessCallback(final String userId, final String userName, final String openId, final String openToken, final String payToken, final String pf, final String pfKey) {
		
		isLogined = true;
		Log.d(TAG, "loginSuccessCallback----userId: " + userId + " userName: " + userName + " type: " + sdkType);  
		
		String loginType = "";
		String openKey   = "";
		// Only the QQ and WeChat types choose a token; any other sdkType reports "qq" with an empty openKey.
		if (this.sdkType == SystemConstant.SDK_TYPE_MXWQQ) { // QQ
			loginType = "qq";
			openKey   = payToken;
		} else if (this.sdkType == SystemConstant.SDK_TYPE_MXWWX) { // 微信
			loginType = "weixin";
			openKey   = openToken;
		} else{
			loginType = "qq";
			openKey   = "";
		}
		
		// "txpf" carries the pf argument, and all values are sent to Unity as JSON under
		// kLoginNotification.
		Map<String, Object> loginData = new HashMap<String, Object>();
		loginData.put("userId", userId);
		loginData.put("userName", userName);
		loginData.put("type", loginType);
		loginData.put("openId", openId);
		loginData.put("openKey", openKey);
		loginData.put("txpf", pf);
		loginData.put("pfKey", pfKey);
		loginData.put("accountType", "" + sdkType);
		
		U3dLoginCallabck(loginData);
		
	}


	public void U3dLoginOutCallback(){
		isLogined = false;

		// Logout sends its own notification with an empty argument, not a login message.
		UnityPlatformDelegate.sendMessage("kLeavePlatformNotification", "");
	}

	public void U3dLoginFailCallback(){
		isLogined = false;
		// A null map becomes "", so on failure Unity gets kLoginNotification with an empty string,
		// while success always carries a JSON object.
		U3dLoginCallabck(null);
	}

	/*
	 * UnityPlatformSDK调用Unity方法
	 */
	
	/**
	 * 发送统计数据到Unity
	 * @param param
	 */
	public void U3dSendStatNotification(String param){
		UnityPlatformDelegate.sendMessage("kSendStatNotification", param);
	}


	public String getThirdChannel(){
		return "";
	}
	public String getPushToken(){
		return null;
	}

	/**
	 * 提交渠道统计：
	 */
	public void stat(int type, final String params){

	}
	/**
	 * 结束Activity活动:
	 */
	public void exit(){
		// This only notifies Unity and does not finish the activity here.
		UnityPlatformDelegate.sendMessage("kNdGameCenterExit", "");
	}
	
	public void onCreate(BenjieUnityPlayerActivity activity, Bundle savedInstanceState){
		// Every lifecycle hook refreshes contextActivity, so it follows the current activity
		// instance, for example after the activity is recreated.
		setActivity(activity);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
	}

	public void onStart(BenjieUnityPlayerActivity activity) {
		setActivity(activity);
	}
	
	/**
	 * 承载Unity的Activity跳转到其他的Activity时，Unity的Activiy触发的调用
	 */
	public void onRestart(BenjieUnityPlayerActivity activity) {
		setActivity(activity);
	}
	
	public void onResume(BenjieUnityPlayerActivity activity) {
		setActivity(activity);
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRestoreInstanceState(Bundle savedState) {

	}

	
	public void onPause(BenjieUnityPlayerActivity activity) {
		setActivity(activity);
	}
	
	public void onStop(BenjieUnityPlayerActivity activity) {
		setActivity(activity);
	}
	
	public void onDestroy(BenjieUnityPlayerActivity activity) {
		setActivity(activity);
	}
	
	public void onNewIntent(Intent intent) {
	}
	
	/**
	 * 退出渠道初始化的Activity返回回调
	 */
	public void onBackPressed() {
		
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		
	}
	
	public void goToStore(final String gameId){
		
	}
	/**
	 * 设置UnityPlatformSDK所持有的Activity引用
	 */
	public void setActivity(BenjieUnityPlayerActivity activity) {
		contextActivity = activity;
	}
	
	/**
	 * 支付
	 */
	public void pay(final String orderId, final String itemId) {
		Log.i(TAG, "pay orderId:" + orderId + " itemId:" + itemId);
	}

	public void payConfirm(final String orderId, final String currency, double price, String productName) {

	}

	public void BJRestartGame() {
		// Posted to the main thread because it uses the activity and then signals exit.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@SuppressLint("NewApi")
			@Override
			public void run() {
				Intent startMain = contextActivity.getPackageManager().getLaunchIntentForPackage(contextActivity.getApplicationContext().getPackageName());
				// FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request
				// code, so repeated restarts replace each other instead of piling up.
				PendingIntent pi = PendingIntent.getActivity(contextActivity.getApplicationContext(), 223344, startMain, PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager mgr = (AlarmManager) contextActivity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
				// The RTC alarm fires about 100 ms after now and opens the app's launch intent
				// again after the exit message has gone out.
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pi);

				exit();
			}
		});
	}

	/**
	 * 注销
	 */
	public void logout(){
		
	}
	
	/**
	 * 登录
	 */
	public void login(){
		
	}
	
	/**
	 * 切换帐号
	 */
	public void switchAccount(){
		
	}
	
	/**
	 * 进入平台
	 */
	public void enterPlatform(String params){
		
	}
	
	
	/**
	 * 进入APP论坛
	 */
	public void enterAppBBS(String params){
		
	}

	/**
	 * 是否支持网页充值
	 */
	public boolean isOpenWebPay(String params) {
		return false;
	}
	
	/**
	 * VAL_OPEN (1) hands the confirmation to Unity, and any other value, for example 0, shows a
	 * native yes/no dialog.
	 */
	public void DialogExit(int type){
		Log.i(TAG, "DialogExit:" + type);
		if(type == VAL_OPEN){
			U3dSendResultForConfirmExitCallback();
		} else{
			// "是" calls exit, and "否" only closes the dialog.
			new AlertDialog.Builder(contextActivity).setTitle("提示").setMessage("是否退出游戏?").setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					exit();
				}
			}).setNegativeButton("否", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { 
				}
			}).create().show();
		
		}
	}
	public void confirmExit(int confirm) {
		
	}

	public void bugReport(String params) {

	}
	
	public void setScreenOrientation(int orientation){

	}
	
	public void goURL(String url){
		// Only ActivityNotFoundException is caught below, so other failures from starting the
		// activity reach the caller.
		Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try{
			contextActivity.startActivity(intent);
		}catch(ActivityNotFoundException e){
			// 没有可打开链接的应用时忽略
		}
	}
	
	public void share(String content, String title){
		
	}
	
	public void uniPay(String data){
		Log.i(TAG, "uniPay content: " + data);
	}
	
	public void loadAppShop(String params){

	}
	
	public String getMacAddress(){
		return "";
	}
	
	public void setLanguage(String params){
		
	}

	/**
	 * Returns null for malformed JSON, so callers must check the result before using it.
	 */
	public JSONObject parseJson(final String value){
		JSONObject json = null;
		try {

			json = new JSONObject(value);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());

		}
		return json;
	}
	/**
	 * Only these two commands have an effect and any other cmd is ignored; both clear the login
	 * flag, and a restart also schedules a relaunch.
	 */
	public void invokeSDKMethod(int cmd, String params){
		if(SystemConstant.SDK_INVOKE_LOGIN_FAIL == cmd){ // 登录失败
			isLogined = false;
		}else if(SystemConstant.SDK_RESTART_GAME == cmd){ // 会话失效，重启游戏
			isLogined = false;
			BJRestartGame();
		}
	}

	/*
	 * 回调
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false tells the caller the key was not handled.
		return false;
	}

}
