// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (the engine is not rebuilt):
// it keeps the running activity and logs each message the Java side sends to the game under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	/**
	 * Unlike Unity, no game object receives the message.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
