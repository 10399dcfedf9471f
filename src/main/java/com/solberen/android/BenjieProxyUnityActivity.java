/*
 * Launch step for the game: when this activity is the root of its task it starts
 * BenjieUnityPlayerActivity and copies over any extras it was launched with; otherwise it logs the
 * intent action and closes itself.
 */
package com.solberen.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class BenjieProxyUnityActivity extends Activity {
	private static final String TAG = "BenjieProxyUnityActivity";

	/**
	 * 启动游戏主 Activity, 并带上当前 Intent 的参数.
	 */
	private void enterGame() {
		Intent intent = new Intent(this, BenjieUnityPlayerActivity.class);
		// No transition animation is played, so the switch from this screen to the player screen
		// is not visible.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "----------------手机系统版本：" + Build.VERSION.SDK_INT);
		// 如果这个 Activity 不是任务栈的根, 直接关闭掉不执行后续操作.
		if (!this.isTaskRoot()) {
			Log.d(TAG, "Avoid the BenjieProxyActivity re-created");
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				Log.d(TAG, "Action " + action);
			}
			// Runs whether or not the intent was null; the player activity is not started on this
			// path.
			finish();
		}
		else {
			enterGame();
		}
	}

}
