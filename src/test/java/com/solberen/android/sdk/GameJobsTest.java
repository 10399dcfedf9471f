/*
 * Drives the Unity host activity under Robolectric the way Unity would, calling its U3d methods
 * and reading back log entries: Unity messages under the tag Unity, channel calls under
 * SFOnlineHelper and analytics under TalkingData. Each test gets a fresh activity from startGame,
 * and idle() runs the work that was posted to the main looper before the asserts read it. Login
 * checks reach a local HttpServer that loginCheckAnswers starts on a free port and points
 * YijiePlatformSDK.loginCheckUrl at; stopServer shuts it down and restores the saved URL for later
 * tests.
 */
package com.solberen.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.widget.TextView;

import com.solberen.android.BenjieProxyUnityActivity;
import com.solberen.android.BenjieUnityPlayerActivity;
import com.solberen.android.CrashHandler;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** One test a job of shared/jobs.md, through the game activity as the app starts it, then the error paths. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
	/**
	 * Shared with UnityHostExample. The enter-server test expects serverId 3 to arrive as zoneId
	 * "3", money 50 as balance and vipLevel 2 as vip, and with no guildName the party name becomes
	 * 无帮派.
	 */
	static final String ROLE = "{\"serverId\":3,\"serverName\":\"S3\",\"roleId\":\"r1\",\"roleName\":\"Ann\",\"money\":50,"
			+ "\"roleLevel\":7,\"vipLevel\":2,\"roleCTime\":1700000000,\"roleLevelMTime\":1700000100,\"loginId\":\"u1\"}";

	/**
	 * JUnit builds a new instance per test, so this captures the URL before the test can redirect
	 * it.
	 */
	private final String loginCheckUrl = YijiePlatformSDK.loginCheckUrl;
	private ActivityController<BenjieUnityPlayerActivity> controller;
	private BenjieUnityPlayerActivity game;
	private HttpServer server;
	/**
	 * answer and query are volatile because the server's handler thread and the test thread both
	 * read and write them.
	 */
	private volatile String answer;
	private volatile String query;

	@Before
	public void startGame() {
		// setup() takes the activity through create, start and resume, so the channel init and its
		// kSDKInitFinishNotification have already happened when a test body starts.
		controller = Robolectric.buildActivity(BenjieUnityPlayerActivity.class).setup();
		game = controller.get();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
		YijiePlatformSDK.loginCheckUrl = loginCheckUrl;
	}

	static void idle() {
		// Runs every task posted to the main looper, such as runOnUiThread work and dialog clicks,
		// so their effects are logged before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What Unity's object BenjieObject was sent, as "method: message", in order. */
	static List<String> unity() {
		List<String> sent = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
			// Every message must target BenjieObject; the prefix is cut so entries read like
			// "kLoginNotification: {...}".
			assertTrue(item.msg, item.msg.startsWith("BenjieObject."));
			sent.add(item.msg.substring("BenjieObject.".length()));
		}
		return sent;
	}

	/** The last message sent to method, waiting up to 10 s for the login check's worker thread. */
	static String sent(String method) throws InterruptedException {
		// 500 tries with a 20 ms sleep give the 10 s limit. The log is reread on each try because
		// the worker thread may add to it in the meantime.
		for (int i = 0; i < 500; i++) {
			List<String> sent = unity();
			// The list is reversed so the newest matching message wins when a method was sent more
			// than once.
			Collections.reverse(sent);
			for (String message : sent) {
				if (message.startsWith(method + ": ")) {
					// The +2 skips the colon and the space, so "kLoginNotification: " yields "".
					return message.substring(method.length() + 2);
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError(method + " was never sent; Unity got " + unity());
	}

	static List<String> logs(String tag) {
		List<String> logs = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			logs.add(item.msg);
		}
		return logs;
	}

	/** Points the login check at a server on this machine answering body, or closing unanswered on null. */
	void loginCheckAnswers(String body) throws Exception {
		answer = body;
		if (server == null) {
			// Port 0 lets the system choose a free port. The server is made once per test; later
			// calls only change answer and the URL.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/login/check.html", exchange -> {
				// Recorded before answering, so a test can check the raw query string that the
				// login check sent.
				query = exchange.getRequestURI().getRawQuery();
				if (answer == null) {
					// Closing with no response makes the client's request fail, which covers the
					// network-failure case of the check.
					exchange.close();
					return;
				}
				byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
				// The length is the UTF-8 byte count, not the string length, so answers with
				// non-ASCII text are not cut short.
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			});
			server.start();
		}
		YijiePlatformSDK.loginCheckUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/login/check.html";
	}

	@Test
	public void launchStartsTheGameWithTheProxysExtras() {
		Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("from", "icon");
		// The proxy must forward its launch intent's extras to the game activity it starts.
		BenjieProxyUnityActivity proxy = Robolectric.buildActivity(BenjieProxyUnityActivity.class, launch).setup().get();
		Intent started = shadowOf(proxy).getNextStartedActivity();
		assertEquals(BenjieUnityPlayerActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("icon", started.getStringExtra("from"));

		Robolectric.buildActivity(BenjieUnityPlayerActivity.class, started).setup();
		assertTrue(UnityPlatformDelegate.getSDK() instanceof YijiePlatformSDK);
	}

	@Test
	public void proxyThatIsNotTheTaskRootOnlyFinishes() {
		// Clears what startGame's activity started, so an earlier intent cannot spoil the null
		// check below.
		shadowOf(game).clearNextStartedActivities();
		ActivityController<BenjieProxyUnityActivity> proxy = Robolectric.buildActivity(BenjieProxyUnityActivity.class);
		// Set before create because the proxy checks at creation whether it is the task root.
		shadowOf(proxy.get()).setIsTaskRoot(false);
		proxy.create();
		assertTrue(proxy.get().isFinishing());
		assertNull(shadowOf(proxy.get()).getNextStartedActivity());
	}

	@Test
	public void gameStartInitsTheChannelAndShowsTheSplash() throws Exception {
		// Checks the effects of the setup in startGame: crash handler installed, Yijie SDK chosen,
		// init message sent, a splash child with a background added, storage permission requested,
		// and push and analytics started.
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		assertTrue(UnityPlatformDelegate.getSDK() instanceof YijiePlatformSDK);
		assertEquals("", sent("kSDKInitFinishNotification"));
		assertEquals(1, game.getUnityPlayer().getChildCount());
		assertTrue(game.getUnityPlayer().getChildAt(0).getBackground() != null);
		assertTrue(Arrays.asList(shadowOf(game).getLastRequestedPermission().requestedPermissions)
				.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
		assertTrue(logs("PushManager").get(0).startsWith("startWork"));
		assertTrue(logs("TalkingData").get(0).startsWith("init"));
		// The login listener is set: the channel's logout reaches Unity.
		game.U3dLogout();
		idle();
		assertEquals("", sent("kLeavePlatformNotification"));
	}

	@Test
	public void gameStartWithAnUnknownOrNoChannelClassRunsTheDefaultSDK() {
		// Edits the installed package's meta-data so the next activity reads it. An unknown class
		// name and missing meta-data both must fall back to the base UnityPlatformSDK.
		ApplicationInfo app = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo;
		app.metaData.putString("PlatformSdkClassName", "NoSuchSDK");
		Robolectric.buildActivity(BenjieUnityPlayerActivity.class).setup();
		assertSame(UnityPlatformSDK.class, UnityPlatformDelegate.getSDK().getClass());
		app.metaData = null;
		Robolectric.buildActivity(BenjieUnityPlayerActivity.class).setup();
		assertSame(UnityPlatformSDK.class, UnityPlatformDelegate.getSDK().getClass());
	}

	@Test
	public void uncaughtExceptionIsLoggedAndHandedToThePreviousHandler() {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> handed = new ArrayList<>();
		// A recording handler replaces the default one for this test and is restored in the
		// finally block.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed.add(e));
		try {
			// Two more starts call init twice. handed must still hold the crash exactly once,
			// which shows that init does not chain the handler to itself.
			Robolectric.buildActivity(BenjieUnityPlayerActivity.class).setup();
			Robolectric.buildActivity(BenjieUnityPlayerActivity.class).setup();
			RuntimeException crash = new RuntimeException("boom");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertEquals(Collections.singletonList(crash), handed);
			assertSame(crash, ShadowLog.getLogsForTag("CrashHandler").get(0).throwable);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}

	@Test
	public void debugLoginSucceedsWithoutTheServer() throws Exception {
		// 105 must come back as accountType "105"; debug mode skips the server check, so no
		// HttpServer is needed.
		game.U3dInitSDK(105);
		game.U3dSetDebugMode();
		game.U3dLogin();
		idle();
		JSONObject login = new JSONObject(sent("kLoginNotification"));
		assertEquals("Yijie_Demo_guest", login.getString("userId"));
		assertEquals("Guest", login.getString("userName"));
		assertEquals("105", login.getString("accountType"));
		assertTrue(game.U3dIsLogined());
	}

	@Test
	public void loginCheckServerDecidesTheLogin() throws Exception {
		// An answer of 0 accepts the login. The query must carry the package name, the channel id,
		// the user guest and the session token in hex with dashes.
		loginCheckAnswers("0");
		game.U3dLogin();
		idle();
		assertEquals("Yijie_Demo_guest", new JSONObject(sent("kLoginNotification")).getString("userId"));
		assertTrue(game.U3dIsLogined());
		assertTrue(query, query.matches("app=com\\.solberen\\.android&sdk=Yijie_Demo&uin=guest&sess=[-0-9a-f]+"));

		// An answer of 1 and a connection closed with no answer must both end in an empty
		// kLoginNotification and no login.
		for (String failure : new String[] { "1", null }) {
			loginCheckAnswers(failure);
			// Clearing the log first keeps sent() from returning the earlier successful login
			// message.
			ShadowLog.clear();
			game.U3dLogin();
			idle();
			assertEquals("", sent("kLoginNotification"));
			assertFalse(game.U3dIsLogined());
		}
	}

	@Test
	public void logoutLeavesThePlatform() throws Exception {
		game.U3dSetDebugMode();
		game.U3dLogin();
		game.U3dLogout();
		idle();
		assertEquals("", sent("kLeavePlatformNotification"));
		assertFalse(game.U3dIsLogined());

		game.U3dLogin();
		game.U3dInvokeSDKMethod(9999, "");
		idle();
		assertFalse(game.U3dIsLogined());
	}

	@Test
	public void enterServerSendsRoleDataExtendedDataAndTheAccount() throws Exception {
		ShadowLog.clear();
		// The expected line is roleId, roleName, roleLevel, serverId and serverName from ROLE, in
		// that order, followed by a setData call with the extended JSON.
		game.U3dStat(20001, ROLE);
		idle();
		assertEquals("setRoleData r1 Ann 7 3 S3", logs("SFOnlineHelper").get(0));
		String data = logs("SFOnlineHelper").get(1);
		assertTrue(data, data.startsWith("setData enterServer "));
		JSONObject extend = new JSONObject(data.substring("setData enterServer ".length()));
		assertEquals("3", extend.getString("zoneId"));
		assertEquals("50", extend.getString("balance"));
		assertEquals("2", extend.getString("vip"));
		assertEquals("无帮派", extend.getString("partyName"));
		assertTrue(logs("TalkingData").contains("setAccount u1"));
	}

	@Test
	public void statTypesAndMissingFields() throws Exception {
		ShadowLog.clear();
		// guildName is inserted before the closing brace and must come through as partyName; for
		// levelup, only setData is sent to the channel.
		game.U3dStat(20003, ROLE.replace("}", ",\"guildName\":\"Owls\"}"));
		idle();
		List<String> channel = logs("SFOnlineHelper");
		assertEquals(1, channel.size());
		assertTrue(channel.get(0), channel.get(0).startsWith("setData levelup "));
		assertEquals("Owls", new JSONObject(channel.get(0).substring("setData levelup ".length())).getString("partyName"));

		ShadowLog.clear();
		// An unused stat type and a role without vipLevel must reach neither the channel nor
		// analytics; the missing field is logged under the SDK's own tag.
		game.U3dStat(20005, ROLE);
		game.U3dStat(20002, ROLE.replace("\"vipLevel\":2,", ""));
		idle();
		assertTrue(logs("SFOnlineHelper").isEmpty());
		assertTrue(logs("TalkingData").isEmpty());
		assertTrue(logs(YijiePlatformSDK.TAG).get(0).contains("vipLevel"));
	}

	@Test
	public void payGoesToTheChannelInFenAndToAnalytics() throws Exception {
		// 19.99 yuan must arrive as 1999 fen, so the conversion has to round: 19.99 * 100 as a
		// double is slightly below 1999. The trailing space in the expected line is the empty
		// callback URL.
		game.U3dUniPay("{\"price\":19.99,\"orderNo\":\"o1\",\"itemId\":\"gem\",\"money\":200}");
		game.U3dPayConfirm("o1", "CNY", 19.99, "gem");
		game.U3dPay("o1", "gem");
		idle();
		assertTrue(logs("SFOnlineHelper").contains("pay 1999 钻石 1 o1 "));
		assertTrue(logs("TalkingData").contains("onChargeRequest o1 gem 19.99 钻石 200.0 易接支付SDK"));
		assertTrue(logs("TalkingData").contains("onChargeSuccess o1"));
		assertTrue(logs("UnityPlatformSDK").contains("pay orderId:o1 itemId:gem"));
		// The channel answers "unpaid", so no third-party success message may reach Unity.
		assertFalse(unity().toString().contains("kThirdPaySuccessNotification"));
	}

	@Test
	public void exitIsConfirmedByUnityOrByANativeDialog() throws Exception {
		game.U3dExit();
		game.U3dConfirmExit(1);
		idle();
		// subList(1, 3) skips the init message at index 0.
		assertEquals(Arrays.asList("kNdGameCenterExit: ", "kResultNotification: {\"cmd\":10001}"), unity().subList(1, 3));

		ShadowLog.clear();
		// With 0 a native dialog is shown instead of asking Unity. The log is cleared so that only
		// the exit message remains after the Yes button.
		game.U3dConfirmExit(0);
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出游戏?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Collections.singletonList("kNdGameCenterExit: "), unity());
	}

	@Test
	public void exitDialogsNoOnlyCloses() {
		game.U3dConfirmExit(0);
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("否", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		// Only the init message remains, so No sent nothing to Unity.
		assertEquals(Collections.singletonList("kSDKInitFinishNotification: "), unity());
	}

	@Test
	public void restartSetsTheLaunchOnTheAlarmAndExits() throws Exception {
		game.U3dSetDebugMode();
		game.U3dLogin();
		idle();
		// Taken before the call, so the alarm time can be checked as 100 ms after a moment within
		// the call.
		long before = System.currentTimeMillis();
		game.U3dInvokeSDKMethod(30001, "");
		idle();
		assertFalse(game.U3dIsLogined());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.type);
		assertTrue(alarm.triggerAtTime >= before + 100 && alarm.triggerAtTime <= System.currentTimeMillis() + 100);
		assertEquals(BenjieProxyUnityActivity.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertEquals("", sent("kNdGameCenterExit"));
	}

	@Test
	public void splashLeavesTheUnityPlayer() {
		game.U3dInvokeSDKMethod(55555, "");
		idle();
		assertEquals(0, game.getUnityPlayer().getChildCount());
	}

	@Test
	public void linksOpenTheMarketAndUrls() {
		game.U3dRateApp();
		game.U3dGoURL("https://example.org/news");
		idle();
		Intent rate = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://search?q=pname:com.solberen.android", rate.getDataString());
		assertEquals("https://example.org/news", shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test
	public void linkWithNoAppToOpenItDoesNothing() {
		// With checkActivities on, an intent that no activity resolves makes startActivity throw.
		// The activity must then start nothing and not crash.
		shadowOf(game.getApplication()).checkActivities(true);
		shadowOf(game).clearNextStartedActivities();
		game.U3dGoURL("https://example.org/news");
		idle();
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void thirdChannelIsTheChannelIdInLowerCase() {
		// This is "yijie_" plus the manifest's channel id Yijie_Demo in lower case.
		assertEquals("yijie_yijie_demo", game.U3dGetThirdChannel());
	}

	@Test
	public void lifecycleReachesTheChannelAndAnalytics() {
		ShadowLog.clear();
		// Analytics only hears pause and resume, while the channel hears every step.
		controller.pause().resume().pause().stop().restart().destroy();
		assertEquals(Arrays.asList("onPause", "onResume", "onPause", "onStop", "onRestart", "onDestroy"),
				logs("SFOnlineHelper"));
		assertEquals(Arrays.asList("onPause BenjieUnityPlayerActivity", "onResume BenjieUnityPlayerActivity",
				"onPause BenjieUnityPlayerActivity"), logs("TalkingData"));
	}

	@Test
	public void callbacksSendMapsAsJson() {
		// Maps must be sent as JSON, null and an empty map as "", and the wait-layer int wrapped
		// as {"open":1}; subList(1, 5) skips the init message.
		UnityPlatformSDK sdk = UnityPlatformDelegate.getSDK();
		Map<String, Object> shop = new HashMap<>();
		shop.put("items", 2);
		sdk.U3dLoadAppShopCallabck(shop);
		sdk.U3dSessionInvalidCallabck(null);
		sdk.U3dBenjiePaySuccessCallabck(new HashMap<String, Object>());
		sdk.U3dSwitchWaitLayerCallback(1);
		assertEquals(Arrays.asList("kLoadAppShopNotification: {\"items\":2}", "kSessionInvalidNotification: ",
				"kBenjiePaySuccessNotification: ", "kSwitchWaitLayerNotification: {\"open\":1}"), unity().subList(1, 5));
	}
}
