/*
 * Tests the GCM remote push flow against a local PushServer: registration in debug and release
 * mode, re-registration when the user id changes, an incoming message becoming a notification
 * whose tap relaunches the game, and the phone identifiers the service reads. Before each test a
 * fresh server starts and the JVM's HTTP and HTTPS proxy settings point at it; after each test
 * they are cleared and the server stops. Nothing runs by itself: runStartedService plays Android's
 * part, running each IntentService that the GCM receiver asked to start.
 */
package com.evritro.thiefstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.evritro.pushserver.PushServer;
import com.pelsatro.webview.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RemotePushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private PushServer server;
	private WebViewActivity activity;

	@Before
	public void launch() throws Exception {
		// Port 0 lets the system choose a free port; port() then reports the one actually bound.
		server = new PushServer(0);
		// Both proxy pairs point at the local server, so the game's server URLs reach it rather
		// than the network.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.port()));
		// The static instance field is reset to null, so each test begins as a cold start whatever
		// an earlier test left behind.
		Field instance = WebViewActivity.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		WebViewActivity.getInstance(); // asked for before the game's activity is made, as a push may be
		activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
	}

	@After
	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		// stop(0) closes the server at once, without waiting for open exchanges.
		server.stop();
	}

	/** Delivers pending broadcasts, then runs the IntentService that the GCM receiver started, as Android does. */
	private Intent runStartedService() {
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(app).getNextStartedService();
		// Only the GCM service is expected; anything else in the started-service queue fails the
		// test here.
		assertEquals(GCMIntentService.class.getName(), intent.getComponent().getClassName());
		// handleIntent runs the service's work on the test thread instead of a worker, so it is
		// done when this returns.
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
		return intent;
	}

	@Test
	public void registrationReachesPushServerAndReRegisters() {
		activity.setDebugMode(true);
		activity.setPushAppId("user7");
		// The registration intent carries the issued token in registration_id; the server must
		// have stored it under the device id with appId 103, type A, version 1.0.0 and user7.
		String token = runStartedService().getStringExtra("registration_id");
		String deviceId = WebViewActivity.UnicUserID;
		assertEquals("appId=103 device_type=A version=1.0.0 device_id=" + deviceId + " token=" + token + " user_id=user7",
				server.registrations.get(deviceId));

		activity.setPushAppId("user8");
		// Changing the user id first unregisters: this service run carries the package name in
		// unregistered, and the next run a new registration.
		assertEquals("com.evritro.thiefstory", runStartedService().getStringExtra("unregistered"));
		String newToken = runStartedService().getStringExtra("registration_id");
		// The new registration brings a different token, and the server's entry for the same
		// device id is overwritten with it.
		assertNotEquals(token, newToken);
		assertTrue(server.registrations.get(deviceId).endsWith(" token=" + newToken + " user_id=user8"));

		// Out of debug mode the next register goes to the prod host over https; the "Net" log's
		// URLs, in order, show the two debug registrations on the dev host, then this one.
		activity.setDebugMode(false);
		activity.setPushAppId("user9");
		runStartedService();
		runStartedService();
		String urls = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Net")) {
			urls += item.msg.startsWith("http") ? item.msg + " " : "";
		}
		assertEquals("http://dev-server.example/apiPush/addUser http://dev-server.example/apiPush/addUser "
				+ "https://prod-server.example/apiPush/addUser ", urls);
	}

	@Test
	public void messageNotificationLaunchesGameFromPush() throws Exception {
		// A RECEIVE broadcast restricted to this package imitates a GCM message; ud is the value
		// the game is later told about.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("title", "Thief").putExtra("msg", "Treasure!").putExtra("ticker", "tick").putExtra("ud", "event9"));
		runStartedService();
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(0);
		assertEquals("tick", notification.tickerText);

		notification.contentIntent.send();
		Intent tap = shadowOf(app).getNextStartedActivity();
		Robolectric.buildActivity(WebViewActivity.class, tap).setup();
		// Launching WebViewActivity from the tap's own intent is what makes the game report the
		// push's ud value to GameManager.
		assertEquals("GameManager.SendRemotePushLaunchCountToServer(event9)", ShadowLog.getLogsForTag("Unity").get(0).msg);
	}

	@Test
	public void phoneNumbers() {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow values and the permission are all in place before the service is created, and
		// its getters must return both numbers unchanged.
		shadowOf(phone).setLine1Number("09012345678");
		shadowOf(phone).setDeviceId("356938035643809");
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
		assertEquals("09012345678", service.getPhoneNumber());
		assertEquals("356938035643809", service.getDeviceId_2());
	}
}
