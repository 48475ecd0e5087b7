package com.evritro.thiefstory;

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

/**
 * The start: launches ThiefStory as Android does, WebViewActivity from the launcher intent, under
 * Robolectric (the Android host) with the Unity stand-in, drives it to resumed and prints what the
 * game was told and what the screen holds. -DRemotePushMessage=... launches it as a remote push's tap does.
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
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.matches("LifecycleMonitor|Unity|GAv4")) {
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
