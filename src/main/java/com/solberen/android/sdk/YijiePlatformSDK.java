/*
 * Bridges a Unity game activity to a channel SDK wrapper (SFOnlineHelper), forwarding lifecycle
 * events, login, payment, role data and exit, and reporting results back through the U3d*
 * callbacks inherited from UnityPlatformSDK. onCreate must run first: it initialises the SDK,
 * creates the shared static LoginHelper, registers the login listener, and starts push and
 * TalkingData. A successful channel login flows from the listener into LoginCheck. LoginCheck
 * either accepts the login at once in debug mode or verifies the session against loginCheckUrl on
 * a background thread before marking the helper logged in. stat routes statistics events to
 * SubmitData, which pushes role data to both the channel and TalkingData.
 */
package com.solberen.android.sdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.solberen.android.BenjieUnityPlayerActivity;
import com.solberen.android.SystemConstant;
import com.solberen.android.utils.LoginHelper;
import com.baidu.android.pushservice.PushManager;
import com.snowfish.cn.ganga.base.IUtils;
import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineInitListener;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class YijiePlatformSDK extends UnityPlatformSDK		
{
	protected static final String TAG = "YijiePlatformSDK";
	/**
	 * Static, so it is shared by all instances; it stays null until onCreate runs, which is why
	 * the listener and LoginCheck test it for null.
	 */
	static LoginHelper helper = null;	
	// 登录验证服务器地址
	static String loginCheckUrl = "http://sync.1sdk.cn/login/check.html";
	//判断游戏是否登录
	public boolean isLogined(){
		return isLogined;
	}

	@Override
	public void onCreate(final BenjieUnityPlayerActivity activity, Bundle savedInstanceState) 
	{
		super.onCreate(activity, savedInstanceState);
		//显示闪屏
		super.showSplash(activity);
		
		//申请读写sd卡权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Runs only on API 16 and above, matching the TargetApi on forWritePermission.
			forWritePermission();
		}
		//初始化SDK
		SFOnlineHelper.onCreate(activity,new SFOnlineInitListener() {
			/**
			 * tag 参数
			 * success 成功 errcode 错误码
			 * value 当tag为errcode时，value返回具体错误值
			 */
			@Override
			public void onResponse(String tag, String value) {
				Log.d(TAG,"Yijie Init tag:"+tag+" value:"+value);
				// The tag is compared case-insensitively; any other tag, including errcode, is
				// only logged, so the Unity init callback is never fired on failure.
				if(tag.equalsIgnoreCase("success"))
				{
					Log.d(TAG,"初始化成功，渠道: "+getThirdChannel());
					U3dSDKInitFinishCallback(null);
				}
				else
				{
					Log.d(TAG,"Yijie Init Fail!!!!!!!");
				}
				
			}
		});
		helper = LoginHelper.instance();
		// The helper is created before the listener is registered, so login callbacks normally
		// find it non-null.
		setLoginListener();
		// 启动推送服务
        Log.i(TAG, "启动推送");
        PushManager.startWork(activity.getApplicationContext(),
                0,
                "YOUR_BAIDU_PUSH_API_KEY");
        
        
        //初始化TalkingData
        TalkingDataGA.init(activity, "YOUR_TALKINGDATA_APP_ID", activity.getPackageName());
	}

	// 弹出登陆界面
	public void login()
	{
		Log.d(TAG, "Login");
		// The result arrives asynchronously through the listener installed by setLoginListener,
		// not from this call.
		SFOnlineHelper.login(contextActivity, "Login");
	}

	// 登出
	public void logout() 
	{
		// The local flag is cleared at once, before the channel confirms; the onLogout callback
		// later resets the helper's user and login state.
		isLogined = false;
		SFOnlineHelper.logout(contextActivity, "LoginOut");
	}

	// 注销所有回调
	public void onDestroy(BenjieUnityPlayerActivity activity)
	{
		super.onDestroy(activity);
		// 注销登录、支付、登出监听
		SFOnlineHelper.onDestroy(activity);
	}

	public void onPause(BenjieUnityPlayerActivity activity) 
	{
		super.onPause(activity);
		// Both SDKs receive the pause, and onResume mirrors this pairing.
		SFOnlineHelper.onPause(activity);
		TalkingDataGA.onPause(activity);
	}

	public void onResume(BenjieUnityPlayerActivity activity) 
	{
		super.onResume(activity);
		SFOnlineHelper.onResume(activity);
		TalkingDataGA.onResume(activity);
	}

	public void onStop(BenjieUnityPlayerActivity activity) 
	{
		super.onStop(activity);
		SFOnlineHelper.onStop(activity);
	}

	public void onRestart(BenjieUnityPlayerActivity activity)
	{
		super.onRestart(activity);
		SFOnlineHelper.onRestart(activity);
	}

	public void invokeSDKMethod(int cmd, String params) 
	{		
		super.invokeSDKMethod(cmd, params);
		// The base class handles every command first; only GAME_CLOSE_SPLASH additionally hides
		// the splash.
		if (cmd == SystemConstant.GAME_CLOSE_SPLASH) 
		{
			// 隐藏闪屏
			super.hideSplash(contextActivity);
		}
	}
	
	public String getPushToken() 
	{
		return "";
	}
	
	/**
	 *	获取当前SDK渠道名
	 */
	public String getThirdChannel()
	{
		// Falls back to the bare prefix if the channel lookup throws; for example, channel id
		// "ABC" gives "yijie_abc". Locale.ENGLISH keeps the lowercasing independent of the device
		// locale.
		String channel = "yijie_";
		try
		{
			String channelId = IUtils.getChannelId(contextActivity);
			channel = "yijie_" + channelId.toLowerCase(Locale.ENGLISH);
		}
		catch(Exception e)
		{
			Log.e(TAG, "getThirdChannel fail", e);
		}
		return channel;
	}
	
	
	/**
	 * Holds the account from the most recent SubmitData call and is replaced on each call.
	 */
	TDGAAccount mAccount = null;
	
	private void SetTalkingDataGAAccout(JSONObject jsonData)
	{
		try {
			// Requires a loginId key that SubmitData itself never reads; any missing key throws,
			// the exception is printed, and setters already applied stay in effect.
			mAccount = TDGAAccount.setAccount(jsonData.getString("loginId"));
			mAccount.setAccountName(jsonData.getString("roleName"));
			mAccount.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
			mAccount.setLevel(jsonData.getInt("roleLevel"));
			mAccount.setGender(TDGAAccount.Gender.UNKNOW);
			mAccount.setGameServer(jsonData.getString("serverId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 提交游戏扩展数据功能
	 * action参数取值如下
	 * 1.enterServer 进入游戏
	 * 2.createrole 创建游戏角色
	 * 3.levelup 角色升级
	 */
	public void SubmitData(String action,String jsonData) throws JSONException 
	{
		// Every key except guildName is required; a missing one throws JSONException to the
		// caller, where stat catches and logs it, so nothing is sent.
		JSONObject json = parseJson(jsonData);
		int serverId = json.getInt("serverId");
		String serverName = json.getString("serverName");
		String roleId = json.getString("roleId");
		String roleName = json.getString("roleName");
		int money = json.getInt("money");
		int roleLevel = json.getInt("roleLevel");
		// 以下是扩展字段
		int vipLevel = json.getInt("vipLevel");
		long roleCTime = json.getLong("roleCTime");
		// 角色等级变化时间
		long roleLevelMTime = json.getLong("roleLevelMTime");
		String partyName = json.has("guildName") ? json.getString("guildName") : "无帮派";

		JSONObject extendData = new JSONObject();
		extendData.put("roleId", roleId);
		extendData.put("roleName", roleName);
		// 玩家等级
		extendData.put("roleLevel", roleLevel + "");
		// 服务器ID
		extendData.put("zoneId", serverId + "");
		// 区服名称
		extendData.put("zoneName", serverName);
		// 当前游戏元宝/点券余额。
		extendData.put("balance", money + "");
		// vip等级
		extendData.put("vip", vipLevel + "");
		// 公会名,帮派名,家族名,部落名,社团名称，没有则默认无帮派
		extendData.put("partyName", partyName);
		// 玩家创建角色时间
		extendData.put("roleCTime", roleCTime + "");
		// 角色等级变化时间
		extendData.put("roleLevelMTime", roleLevelMTime + "");
		String extend = extendData.toString();
		Log.i(TAG, "提交游戏扩展数据功能调用成功->" + action +","+extend);
		// Only entering a server or creating a role updates the channel's role record; levelup
		// reaches the channel only through setData below.
		if ("enterServer".equals(action) || "createrole".equals(action)) 
		{
			SFOnlineHelper.setRoleData(contextActivity, roleId, roleName, roleLevel + "", serverId + "", serverName);
		}
		SFOnlineHelper.setData(contextActivity, action, extend);
		
		// The TalkingData account is updated after the channel calls, so a TalkingData failure
		// here cannot block the channel submission.
		SetTalkingDataGAAccout(json);
	}

	/**
	 * 调用第三方支付方法
	 */
	
	public void uniPay(String jsonData) 
	{
		Log.e(TAG, "content----:" + jsonData);
		try {
			JSONObject json = parseJson(jsonData);
			// The price is converted to hundredths and rounded, not truncated: 12.34 * 100
			// evaluates to 1233.9999999999998, which rounds to 1234, whereas a plain cast would
			// give 1233.
			int price = (int)Math.round(json.getDouble("price") * 100);
			Log.e(TAG, "price----:" + price);
			// The call requests a quantity of 1 and passes empty extra info. Success notifies
			// Unity; failure and the channel order number are only logged.
			SFOnlineHelper.pay(contextActivity, price, "钻石", 1,json.getString("orderNo"), "", new SFOnlinePayResultListener() {

				@Override
				public void onSuccess(String message) {
					Log.i(TAG, "onPaySuccess:" + message);
					U3dThirdPaySuccessCallabck(null);
				}

				@Override
				public void onFailed(String message) {
					Log.i(TAG, "onPayFailed:" + message);
				}

				@Override
				public void onOderNo(String orderNo) {
					Log.i(TAG, "订单号:" + orderNo);
				}
			});
			
			// A separate try means a missing itemId or money key only skips the TalkingData charge
			// record, not the payment that has already started.
			try{
				TDGAVirtualCurrency.onChargeRequest(json.getString("orderNo"), json.getString("itemId"), json.getDouble("price"), "钻石", json.getDouble("money"), "易接支付SDK");
			}catch(Exception e){
				Log.e(TAG, e.toString());
			}
			
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	private void setLoginListener(){
		//　设置登录监听
		SFOnlineHelper.setLoginListener(contextActivity,new SFOnlineLoginListener() {
			@Override
			public void onLoginSuccess(SFOnlineUser user, Object customParams) {
				Log.i(TAG, "登陆->成功，需要进行验证");			
				if(helper != null){
					SFOnlineUser preUser = helper.getOnlineUser();
					// The login flag is reset only when there was no previous user or the channel
					// user id changed; a repeat login by the same user keeps its current flag.
					if (preUser == null || !user.getChannelUserId().equals(preUser.getChannelUserId())) 
						helper.setLogin(false);
					
					helper.setOnlineUser(user);
				}
				// Verification runs even when helper is null, in which case LoginCheck reports
				// failure.
				LoginCheck(user);
			}
			@Override
			public void onLoginFailed(String code, Object customParams) {
				Log.i(TAG, "登陆->失败");
				U3dLoginFailCallback();
			}
			@Override
			public void onLogout(Object customParams) {
				Log.i(TAG, "注销->成功");
				if(helper != null){
					helper.setOnlineUser(null);
					helper.setLogin(false);
				}
				U3dLoginOutCallback();
			}
		});
	}
	private String createLoginURL()
			throws UnsupportedEncodingException 
	{
		String loginURL = null;
		// Builds the query string app, sdk, uin and sess; only uin and sess are URL-encoded as
		// UTF-8. Without a stored user it shows a toast and returns null.
		if(helper != null && helper.getOnlineUser() != null){
			SFOnlineUser user = helper.getOnlineUser();
			loginURL = "?app=" + user.getProductCode()
					   + "&sdk=" + user.getChannelId()
					   + "&uin=" + URLEncoder.encode(user.getChannelUserId(), "utf-8") 
					   + "&sess=" + URLEncoder.encode(user.getToken(), "utf-8");
		}else{
			Toast.makeText(contextActivity, "未登录", Toast.LENGTH_SHORT).show();
		}
		return loginURL;
	}
	public void LoginCheck(final SFOnlineUser user) 
	{
		Log.i(TAG, "登陆->成功->验证");
		if(helper == null)
		{
			Toast.makeText(contextActivity, "Error, helper为null", Toast.LENGTH_SHORT).show();
			U3dLoginFailCallback();
			return;
		}
		if(helper.isDebug())
		{
			helper.setLogin(true);
			// In debug mode the server check is skipped. The Unity user id is channelId + "_" +
			// channelUserId.
			U3dLoginSuccessCallback(user.getChannelId()+"_"+user.getChannelUserId(), user.getUserName());
		}
		else
		{
			// The network check runs off the caller's thread, so showMessage and the Unity
			// callbacks below are invoked from this worker thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String loginURL = createLoginURL();
						String url = loginCheckUrl + loginURL;
						String result = LoginHelper.executeHttpGet(url);
						Log.i(TAG, "LoginCheck result:" + result);
						// Only an exact "0" reply counts as a valid session; any other reply
						// fails, and any exception falls through to the catch, which also reports
						// failure.
						if (!result.equals("0")) {
							if(helper != null){
								helper.setLogin(false);
							}
							LoginHelper.showMessage("未登录", contextActivity);
							U3dLoginFailCallback();
						} else {
							if(helper != null){
								helper.setLogin(true);
							}
							LoginHelper.showMessage("登录成功", contextActivity);
							U3dLoginSuccessCallback(user.getChannelId()+"_"+user.getChannelUserId(), user.getUserName());
						}
					} catch (Exception e) {
						Log.e(TAG, "LoginCheck ERROR:" + e.toString());
						U3dLoginFailCallback();
					}
				}
			}).start();
		}
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void forWritePermission() {
		int REQUEST_EXTERNAL_STORAGE = 1;
		String[] PERMISSIONS_STORAGE = {
		         "android.permission.READ_EXTERNAL_STORAGE",
		         "android.permission.WRITE_EXTERNAL_STORAGE" };
		// Only the write permission is checked, but both read and write are requested together
		// under request code 1.
		if (ActivityCompat.checkSelfPermission(contextActivity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
			
			ActivityCompat.requestPermissions(contextActivity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
		}
	}

	@Override
	public void payConfirm(String orderId, String currency, double price, String productName) {
		// 支付完成TalkingData记录
		try{
			// Completes the TalkingData charge that uniPay opened with onChargeRequest for the
			// same order id; errors are only logged.
			TDGAVirtualCurrency.onChargeSuccess(orderId);
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
	}
	
	@Override
	public void confirmExit(int confirm) 
	{
		// If the channel has no exit UI, the game's own dialog is shown with confirm. If the
		// channel UI returns isExit false, nothing further happens.
		SFOnlineHelper.exit(contextActivity, new SFOnlineExitListener() {
			
			@Override
			public void onNoExiterProvide() {
				Log.i(TAG, "SDK没有退出方法及界面，回调该函数");
				DialogExit(confirm);
			}
			
			@Override
			public void onSDKExit(boolean isExit) {
				Log.i(TAG, "onSDKExit:"+isExit);
				if (isExit) {
					Log.i(TAG, "onSDKExit_apk退出函数");
					exit();
				}
			}
		});
	}

	@Override
	public void stat(int statType, String jsonData) 
	{
		// Stat types other than these three are ignored, and any exception from SubmitData is
		// logged and swallowed so it never reaches the caller.
		try {
			// 20001 进入游戏, 20002 创建角色, 20003 角色升级
			if (SystemConstant.SDK_TYPE_STAT_LOGIN_SERVER == statType) 
				SubmitData("enterServer", jsonData);
			else if (SystemConstant.SDK_TYPE_STAT_CREATE_ROLE == statType) 
				SubmitData("createrole", jsonData);
			else if (SystemConstant.SDK_TYPE_STAT_ROLE_LEVELUP == statType)
				SubmitData("levelup", jsonData);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

	}
}
