/*
 * Logs each uncaught exception with its thread name and stack trace through one shared instance,
 * then passes it to the default handler that was in place when init installed this one. Nothing is
 * caught until init has run; with no earlier handler, the exception is only logged.
 */
package com.solberen.android;

import android.content.Context;
import android.util.Log;

/**
 * 崩溃异常处理: 记录未捕获的异常, 再交给之前的处理器.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";

	private static final CrashHandler INSTANCE = new CrashHandler();

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 每次创建游戏 Activity 都会调用 init, 不能把自己当作之前的处理器.
		if (current != this) {
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
