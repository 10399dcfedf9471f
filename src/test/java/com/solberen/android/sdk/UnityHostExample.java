package com.solberen.android.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solberen.android.BenjieProxyUnityActivity;
import com.solberen.android.BenjieUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches the app under Robolectric and plays Unity's part, a game's calls, then prints
 * what Unity was sent and what the calls returned. Run: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void play() {
		BenjieProxyUnityActivity proxy = Robolectric.buildActivity(BenjieProxyUnityActivity.class).setup().get();
		BenjieUnityPlayerActivity game = Robolectric
				.buildActivity(BenjieUnityPlayerActivity.class, shadowOf(proxy).getNextStartedActivity()).setup().get();
		game.U3dInitSDK(0);
		game.U3dSetDebugMode();
		game.U3dLogin();
		game.U3dStat(20001, GameJobsTest.ROLE);
		game.U3dUniPay("{\"price\":6.0,\"orderNo\":\"order-1\",\"itemId\":\"gem60\",\"money\":60}");
		game.U3dPayConfirm("order-1", "CNY", 6.0, "gem60");
		System.out.println("U3dGetThirdChannel() = " + game.U3dGetThirdChannel());
		game.U3dInvokeSDKMethod(55555, "");
		game.U3dConfirmExit(1);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("U3dIsLogined() = " + game.U3dIsLogined());
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
			System.out.println("Unity was sent " + item.msg);
		}
	}
}
