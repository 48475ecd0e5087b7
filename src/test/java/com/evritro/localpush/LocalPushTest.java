/*
 * Exercises local push under Robolectric: scheduling through the running WebViewActivity sets an
 * RTC_WAKEUP alarm, firing that alarm posts a notification under the caller's id, tapping it
 * starts WebViewActivity, and clearing the id removes the alarm. A second test checks that the
 * relay activity a tap opens starts only a class it can find, and finishes in both cases.
 */
package com.evritro.localpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelsatro.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow is the view of the system's alarm queue that every assertion below reads.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	@Test
	public void scheduledPushFiresNotificationThatOpensGameAndClearCancels() throws Exception {
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		activity.setLocalPushId("title", "Come back!", "2030/01/02 03:04:05", 7);

		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// The expected time parses the same string as yyyy/MM/dd HH:mm:ss in the JVM's default
		// time zone, so the check holds in any zone.
		assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse("2030/01/02 03:04:05").getTime(), alarm.triggerAtTime);

		alarm.operation.send();
		// Sending the operation only queues work; idling the main looper runs it, so notification
		// 7 exists before it is looked up.
		ShadowLooper.idleMainLooper();
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(7);
		assertEquals("Come back!", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		notification.contentIntent.send();
		// The notification's tap intent must start the game's WebViewActivity.
		assertEquals(WebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Clearing id 7 removes its alarm, leaving the queue empty.
		activity.clearLocalPushId(7);
		assertNull(alarms.peekNextScheduledAlarm());

		// A date that does not parse schedules nothing, so the queue is still empty afterwards.
		activity.setLocalPush("title", "not a date", "tomorrow");
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void fromLocalPushOpensNamedActivityOnly() {
		Intent intent = new Intent(app, WebViewActivityFromLocalPush.class).putExtra("clsname", WebViewActivity.class.getName());
		WebViewActivityFromLocalPush opener = Robolectric.buildActivity(WebViewActivityFromLocalPush.class, intent).setup().get();
		assertEquals(WebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(opener.isFinishing());

		// The same intent is reused with a class name that resolves to nothing: no activity
		// starts, yet the opener still finishes.
		intent.putExtra("clsname", "com.evritro.NoSuchActivity");
		opener = Robolectric.buildActivity(WebViewActivityFromLocalPush.class, intent).setup().get();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(opener.isFinishing());
	}
}
