// Stand-in for the Unity engine's player view (the engine itself is not rebuilt here): a plain
// FrameLayout, and UnitySendMessage logs each message under the tag "Unity" as
// "gameObject.method: message", where runs and tests read what Unity was sent.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	public static final String TAG = "Unity";

	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i(TAG, gameObject + "." + method + ": " + message);
	}
}
