// Stand-in for the Unity engine's com.unity3d.player.UnityPlayerNativeActivity (the engine is not rebuilt):
// a plain Activity that makes itself UnityPlayer.currentActivity when created.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerNativeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
