/*
 * Calls, on a WebViewActivity built and resumed by Robolectric, the methods the game's scripts
 * use, and checks what each does to the views, package manager, content resolver, analytics log
 * and Unity log. JUnit makes a new instance for each test, so every test gets its own activity
 * through the field initialisers, with content and web found in the layout LaunchTest checks.
 * install registers a bare package with the shadow package manager; idleUntil waits for work
 * finished on other threads.
 */
package com.pelsatro.webview;

import static com.pelsatro.webview.LaunchTest.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.evritro.pushserver.PushServer;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;
import java.util.function.BooleanSupplier;

/** The game's scripts call these methods on the running activity, launched as Android launches it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	private final WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
	private final ViewGroup content = activity.findViewById(android.R.id.content);
	/**
	 * The WebView is the first child of the first child of the content view.
	 */
	private final WebView web = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// Only the package names are filled in, enough for the package to be found by name.
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 10 ms, about five seconds; on timeout it returns quietly and the
		// following assertion fails.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			// Each round drains the main looper, so callbacks posted there from a background
			// thread run.
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void webViewLoadsOnceMovesShowsAndHides() {
		// The four numbers become the margins: their sum 100 and the bottom margin 40, the last
		// argument, are checked.
		activity.updateWebView("http://game.example/news", false, true, 10, 20, 30, 40);
		assertEquals("http://game.example/news", shadowOf(web).getLastLoadedUrl());
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) web.getLayoutParams();
		assertEquals(10 + 20 + 30 + 40, params.leftMargin + params.topMargin + params.rightMargin + params.bottomMargin);
		assertEquals(40, params.bottomMargin);
		assertEquals(View.VISIBLE, web.getVisibility());

		// A new URL with the first flag false keeps the old page, and the second flag false hides
		// the view; only with the first flag true does the new URL load.
		activity.updateWebView("http://game.example/other", false, false, 10, 20, 30, 40);
		assertEquals("http://game.example/news", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, web.getVisibility());
		activity.updateWebView("http://game.example/other", true, false, 10, 20, 30, 40);
		assertEquals("http://game.example/other", shadowOf(web).getLastLoadedUrl());

		activity.makeTransparentWebViewBackground();
		assertEquals(Color.TRANSPARENT, shadowOf(web).getBackgroundColor());
		// No page has posted a message, so polling gives null.
		assertNull(activity.pollWebViewMessage());
	}

	@Test
	public void etanalPageTellsInstalledObjectOtherPagesDoNot() {
		activity.InstallPlatformName("WebView", "OnScheme");
		// Calling onPageStarted directly imitates navigation; only the etanal URL yields a
		// message, with its type value coupon as argument.
		shadowOf(web).getWebViewClient().onPageStarted(web, "etanal://type=coupon", null);
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://game.example/", null);
		assertEquals("WebView.OnScheme(coupon)\n", unityMessages());
	}

	@Test
	public void touchModeBlocksAndReleasesTouches() {
		ViewGroup touchLayer = (ViewGroup) content.getChildAt(1);
		// Touch mode on puts a ProgressBar on the touch layer that consumes touches; off empties
		// the layer again.
		activity.SetTouchMode(true);
		assertTrue(touchLayer.getChildAt(0) instanceof ProgressBar);
		assertTrue(touchLayer.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
		activity.SetTouchMode(false);
		assertEquals(0, touchLayer.getChildCount());
	}

	@Test
	public void deviceAndAppInfo() {
		assertEquals("1.0.0", activity.GetAppVersion());
		assertEquals("com.evritro.thiefstory", activity.getBundleId());
		// 35 is the SDK level Robolectric runs this test under.
		assertEquals(35, activity.GetBuildVersion());
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 123456789L;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		// The free heap figure is the availMem set in ActivityManager's MemoryInfo, returned
		// unchanged.
		assertEquals(123456789L, activity.GetFreeHeapMemorySize());
		ShadowStatFs.registerStats("/data/game", 10000, 5000, 2560);
		// Trace: 2560 available blocks times ShadowStatFs's 4096-byte block size is 10485760
		// bytes; divided by 1024 twice that is 10 MB, with integer division rounding down.
		assertEquals(2560L * ShadowStatFs.BLOCK_SIZE / 1024 / 1024, activity.getFreeSpaceAtMB("/data/game"));
	}

	@Test
	public void savedImageEntersMediaStore() {
		// The host's media store as on the devices this code targets (before scoped storage), which take
		// the file path: Robolectric's own fake refuses _data, so the insert is only recorded.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
		activity.SaveImageToPhotoLibrary("/sdcard/thief/shot.jpg");
		ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
		ContentValues values = insert.getContentValues();
		assertEquals("/sdcard/thief/shot.jpg", values.getAsString(MediaStore.Images.Media.DATA));
		assertEquals("image/jpeg", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
	}

	@Test
	public void otherAppsAreFoundAndRun() {
		install("jp.naver.line.android");
		// The argument is a semicolon-separated list: one installed package is enough for true,
		// none gives false.
		assertTrue(activity.checkInstallApp("com.example.none;jp.naver.line.android"));
		assertFalse(activity.checkInstallApp("com.example.none;com.example.other"));

		ComponentName main = new ComponentName("jp.naver.line.android", "jp.naver.line.android.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// The package gets a MAIN/LAUNCHER entry point, which runApp is expected to start.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
		activity.runApp("jp.naver.line.android");
		assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
		activity.runApp("com.example.none");
		// A package with no entry point starts nothing and does not throw.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void analyticsHits() {
		activity.sendGAUserId("player1");
		activity.sendGAEvent("Stage", "Clear", "1-1");
		activity.sendGAEventValue("Shop", "Buy", "gem", 120.7f);
		activity.sendGAScreen("Title");
		List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("GAv4");
		// Five hits: the launch's OnStart screen view, then one for each call, in call order.
		assertEquals(5, hits.size());
		// Setting the user id also sends a UX User Sign In event carrying &uid.
		assertTrue(hits.get(1).msg.contains("&uid=player1") && hits.get(1).msg.endsWith("&ec=UX, &ea=User Sign In}"));
		assertTrue(hits.get(2).msg.endsWith("&t=event, &ec=Stage, &ea=Clear, &el=1-1}"));
		// Trace: 120.7 is sent as 120, so the event value is truncated, not rounded, which would
		// give 121.
		assertTrue(hits.get(3).msg.endsWith("&ec=Shop, &ea=Buy, &el=gem, &ev=120}"));
		assertTrue(hits.get(4).msg.contains("&cd=Title") && hits.get(4).msg.endsWith("&t=screenview}"));
	}

	@Test
	public void idsAreTheAdvertisingId() throws Exception {
		String id = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
		// getUniqueID and the static UnicUserID both hold the advertising id.
		assertEquals(id, activity.getUniqueID());
		assertEquals(id, WebViewActivity.UnicUserID);
		// getAdvertisersID returns empty at once and delivers the id later to the named Unity
		// method, hence the wait below.
		assertEquals("", activity.getAdvertisersID("Ads", "OnAdvertisersId"));
		idleUntil(() -> !unityMessages().isEmpty());
		assertEquals("Ads.OnAdvertisersId(" + id + ")\n", unityMessages());
	}

	@Test
	public void sharingOpensAppOrWebAndReportsResults() {
		activity.shareListener("Share", "OnShared", "OnShareFailed");
		activity.shareFacebook("hello");
		// With no Facebook app installed, the share opens the web sharer for a result, request
		// code 2, with the text as the u parameter.
		ShadowActivity.IntentForResult facebook = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(2, facebook.requestCode);
		assertEquals("https://www.facebook.com/sharer/sharer.php?u=hello", facebook.intent.getDataString());

		install("com.twitter.android");
		activity.shareTwitter("hello");
		ShadowActivity.IntentForResult twitter = shadowOf(activity).getNextStartedActivityForResult();
		// Once the Twitter package is installed, the share targets it directly with request code 3
		// and the text as EXTRA_TEXT.
		assertEquals(3, twitter.requestCode);
		assertEquals("com.twitter.android", twitter.intent.getPackage());
		assertEquals("hello", twitter.intent.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(activity).receiveResult(twitter.intent, Activity.RESULT_CANCELED, null);
		// Both results are RESULT_CANCELED and come back in reverse order; the expected log
		// reports Twitter as failed and Facebook as shared.
		shadowOf(activity).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);

		activity.shareLine("hello");
		assertEquals("line://msg/text/hello", shadowOf(activity).getNextStartedActivity().getDataString());
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.shareLine("hello");
		assertEquals("Share.OnShareFailed(Twitter)\nShare.OnShared(Facebook)\nShare.OnShareFailed(Line)\n", unityMessages());
	}

	@Test
	public void asyncJobFetchesItsUrl() throws Exception {
		PushServer server = new PushServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		try {
			// AsyncJob is an inner class, so it is made through the activity; the URL's path
			// splits into appId 103, type A, version 1.0.0, device dev9, token token9 and user
			// player9.
			activity.new AsyncJob(activity).execute("http://dev-server.example/apiPush/addUser/103/A/1.0.0/dev9/token9/player9");
			// The job runs off the test thread, so the test polls until the server has stored
			// dev9.
			idleUntil(() -> server.registrations.containsKey("dev9"));
			assertTrue(server.registrations.get("dev9").endsWith("token=token9 user_id=player9"));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop();
		}
	}
}
