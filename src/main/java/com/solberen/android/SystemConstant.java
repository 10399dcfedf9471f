/*
 * Shared constants for the game's Android layer: command codes, SDK type ids, statistics event
 * types and version-update modes. Because this is an interface, every field is implicitly public,
 * static and final. Of these, BenjieUnityPlayerActivity reads MARKET_URI.
 */
package com.solberen.android;

public interface SystemConstant {

	public static final int GAME_CENTER_ACHIEVEMENT_UNLOCK = 22001;
	public static final int GAME_CENTER_LEADERBOARD_SUBMIT_SCORE = 22002;

	public static final int GAME_CENTER_ACHIEVEMENTS = 23001;
	public static final int GAME_CENTER_LEADERBOARDS = 23002;

	public static final int WX_SHARE = 45001;

	/**
	 * This value and CMD_SHARE_SUCCESS are both 10002, so code that matches on 10002 treats them
	 * as the same command.
	 */
	public static final int CMD_FACEBOOK_SHARE_SUCCESS = 10002;
	public static final int CMD_CONFIRM_EXIT=10001;
	public static final int CMD_SHARE_SUCCESS=10002;
	public static final int CMD_SHARE_FAIL=10003;
	public static final int FACEBOOK_SHARE = 240001;

	public static final int GAME_CLOSE_SPLASH =55555;
	
	/* 重启游戏 */
	public static final int SDK_RESTART_GAME = 30001;

	/* SDK登录失败 */
	public static final int SDK_INVOKE_LOGIN_FAIL = 9999;

	/**
	 * 应用版本更新：手动更新
	 */
	public static final int VERSION_UPDATE_MANUAL = 0;
	/**
	 * 应用版本更新：强制更新
	 */
	public static final int VERSION_UPDATE_FORCE = 1;

	/**
	 * Ends with a colon so that a package name can be appended directly to form the search query.
	 */
	public static final String MARKET_URI = "market://search?q=pname:";

	/** 应用默认的SDK类型 **/
	public static final int SDK_TYPE_DEFAULT = 0;

	/** 自家SDK **/
	public static final int SDK_TYPE_BENJIE = 1000;

	/** R2Game SDK **/
	public static final int SDK_TYPE_R2GAME = 101;

	/** Facebook SDK **/
	public static final int SDK_TYPE_FACEBOOK = 102;

	public static final int SDK_TYPE_PC = 9;

	/** 快游戏SDK **/
	public static final int SDK_TYPE_QUICKGAME = 105;

	/** GameCenter SDK **/
	public static final int SDK_TYPE_GAME_CENTER = 106;

	/** 魔方分享SDK **/
	public static final int SDK_TYPE_MOFANG_SHARE = 10201;
	/** 魔方网页支付SDK **/
	public static final int SDK_TYPE_MOFANG_WEB_PAY = 40001;

	public static final int SDK_TYPE_MXWQQ = 214;
	public static final int SDK_TYPE_MXWWX = 215;

	/**
	 * The stat codes form a run: this is 20001, SDK_TYPE_STAT_CREATE_ROLE is derived as 20002 and
	 * SDK_TYPE_STAT_ROLE_LEVELUP as 20003, so changing this value shifts both. The 20006 and 20007
	 * entries below are fixed literals.
	 */
	public static final int SDK_TYPE_STAT_LOGIN_SERVER = 20001;

	/** 统计SDK角色创建 **/
	public static final int SDK_TYPE_STAT_CREATE_ROLE = SDK_TYPE_STAT_LOGIN_SERVER + 1;

	/** 统计SDK角色等级升级 **/
	public static final int SDK_TYPE_STAT_ROLE_LEVELUP = SDK_TYPE_STAT_CREATE_ROLE + 1;

	public static final int SDK_TYPE_STAT_FINISH_TURORIAL = 20006;

	public static final int SDK_TYPE_STAT_EXIT_GAME = 20007;
}
