/*
 * Stand-in for the Unity engine's UnityPlayer, which is not here. It keeps the activity that
 * Unity runs in and, instead of handing a message to a GameObject, logs it (tag "Unity"), so that
 * a run or a test reads what the game would receive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + ": " + message);
	}
}
