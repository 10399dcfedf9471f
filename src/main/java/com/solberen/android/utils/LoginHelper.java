/*
 * Holds the channel's signed-in user and a login flag in one lazily created shared instance, and
 * offers static helpers for the login check. One helper is a blocking HTTP GET that returns the
 * body as UTF-8 text; the other posts a short toast from any thread. isDebug reads the debug
 * switch of whichever platform SDK UnityPlatformDelegate currently holds.
 */
package com.solberen.android.utils;

import android.app.Activity;
import android.widget.Toast;

import com.solberen.android.sdk.UnityPlatformDelegate;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 渠道登录状态, 以及登录验证用的 HTTP 请求.
 */
public class LoginHelper {
	private static LoginHelper instance;

	private SFOnlineUser onlineUser;
	private boolean login = false;

	public static synchronized LoginHelper instance() {
		if (instance == null) {
			instance = new LoginHelper();
		}
		return instance;
	}

	public SFOnlineUser getOnlineUser() {
		return onlineUser;
	}

	public void setOnlineUser(SFOnlineUser user) {
		onlineUser = user;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	/**
	 * 平台SDK的debug开关 (U3dSetDebugMode), 打开时跳过服务器验证.
	 */
	public boolean isDebug() {
		return UnityPlatformDelegate.getSDK().isDebug();
	}

	/**
	 * GET 请求, 返回响应内容; 连接失败或状态码不是 200 时抛出异常.
	 */
	public static String executeHttpGet(String url) throws IOException {
		// This call blocks, so callers run it on a worker thread; Android rejects network access
		// on the main thread.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// getResponseCode sends the request; a refused connection, or no answer within the 10
			// s limits, surfaces here as an IOException.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			// The whole body is buffered before decoding, so a multi-byte character split across
			// two 1024-byte reads still decodes correctly.
			return out.toString("UTF-8");
		} finally {
			// Runs on success and on the non-200 throw alike, so no connection is left open.
			conn.disconnect();
		}
	}

	/**
	 * 在 UI 线程显示短提示, 可以从工作线程调用.
	 */
	public static void showMessage(final String text, final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
