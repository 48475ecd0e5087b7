package com.evritro.thiefstory;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.pelsatro.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: launches ThiefStory as Android does, WebViewActivity from the launcher intent, under
 * Robolectric (the Android host) with the Unity stand-in, drives it to resumed and prints what the
 * game was told and what the screen holds. -DRemotePushMessage=... launches it as a remote push's tap does;
 * -DPushUserId=... then registers for remote push in debug mode, as the game's setPushAppId does, the run
 * doing the host's part (running each IntentService that the GCM receiver starts).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		String pushMessage = System.getProperty("RemotePushMessage");
		if (pushMessage != null) {
			intent.putExtra("RemotePushLaunched", true).putExtra("RemotePushMessage", pushMessage);
		}
		ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
		String pushUserId = System.getProperty("PushUserId");
		if (pushUserId != null) {
			controller.get().setDebugMode(true);
			controller.get().setPushAppId(pushUserId);
			ShadowLooper.idleMainLooper();
			for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
				Robolectric.buildIntentService(GCMIntentService.class, service).create().handleIntent();
			}
		}
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.matches("LifecycleMonitor|Unity|GAv4|Net")) {
				System.out.println(item.tag + ": " + item.msg);
			}
		}
		print(controller.get().findViewById(android.R.id.content), "");
	}

	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getSimpleName()
				+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
