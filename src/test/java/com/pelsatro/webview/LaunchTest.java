/*
 * Launches WebViewActivity as the launcher does and checks the start-up layout, the first
 * analytics hit and what the game is told, plus the Unity activity and push-launch entry points.
 * launch and launcherIntent are shared helpers; unityMessages, used by other test classes too,
 * joins the "Unity" log one message per line, so an empty string means nothing was sent.
 */
package com.pelsatro.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evritro.thiefstory.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	static Activity launch(Intent intent) {
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	static Intent launcherIntent() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.evritro.thiefstory");
	}

	/** What the game was told, through the Unity stand-in. */
	public static String unityMessages() {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			sb.append(item.msg).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void launcherBuildsHiddenWebViewAndTouchLayer() {
		Activity activity = launch(launcherIntent());
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The first child of the content view holds the WebView, which starts GONE; the second is
		// the touch layer.
		ViewGroup layout = (ViewGroup) content.getChildAt(0);
		assertTrue(layout.getChildAt(0) instanceof WebView);
		assertEquals(View.GONE, layout.getChildAt(0).getVisibility());
		assertTrue(content.getChildAt(1) instanceof LinearLayout);
		assertEquals("", unityMessages());
		// The first GAv4 hit is the OnStart screen view sent during launch.
		assertTrue(ShadowLog.getLogsForTag("GAv4").get(0).msg.contains("&cd=OnStart"));
	}

	@Test
	public void unityPlayerActivityLaunchesAsTheCurrentActivity() {
		// Launching the Unity activity directly must make UnityPlayer.currentActivity that very
		// instance.
		assertSame(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get(), UnityPlayer.currentActivity);
	}

	@Test
	public void remotePushLaunchTellsGameManager() {
		// With RemotePushLaunched set, the message is reported to GameManager exactly once.
		launch(launcherIntent().putExtra("RemotePushLaunched", true).putExtra("RemotePushMessage", "event42"));
		assertEquals("GameManager.SendRemotePushLaunchCountToServer(event42)\n", unityMessages());
	}
}
