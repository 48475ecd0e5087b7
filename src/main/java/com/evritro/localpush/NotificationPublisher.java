/*
 * Receives a broadcast and turns its string extras into a system notification that opens a named
 * activity of this app when tapped. onReceive hands the intent to showNotification, which reads
 * the extras and picks a notification id. It then confirms the named activity is declared and
 * exported, loads its class, wraps a launch intent in a PendingIntent and posts the notification
 * through NotificationManager.
 */
package com.evritro.localpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class NotificationPublisher extends BroadcastReceiver {
	public static String NOTIFICATION_ID = "notification-id";
	public static String NOTIFICATION = "notification";

	public static String NOTIFICATION_CLASS = "clsname";
	public static String NOTIFICATION_TITLE = "ticktitle";
	public static String NOTIFICATION_MESSAGE = "message";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("Unity", "receive");
		showNotification(context, intent);
	}

	private void showNotification(Context context, Intent intent) {

		// activity class to open from the notification
		String className = intent.getStringExtra(NOTIFICATION_CLASS);
		String title = intent.getStringExtra(NOTIFICATION_TITLE);
		String message = intent.getStringExtra(NOTIFICATION_MESSAGE);

		int id;

		String notiid = intent.getStringExtra(NOTIFICATION_ID);
		// A missing or empty id falls back to one fixed id, so every such notification replaces
		// the previous one; a non-numeric id makes parseInt throw NumberFormatException out of
		// onReceive.
		if (notiid == null || notiid.length() == 0) {
			id = 1234;
		} else {
			id = Integer.parseInt(notiid);
		}

		// The lookup must succeed before Class.forName runs, so a null name, an undeclared
		// activity or a non-exported activity ends here with no notification.
		if (!isExportedActivity(context, className)) {
			Log.d("Unity", "activity not available: " + className);
			return;
		}

		Class<?> cls;
		try {
			cls = Class.forName(className);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			return;
		}

		Intent mainIntent = new Intent(context, cls);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mainIntent.putExtra("ud", "testttt");

		mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		// Request code 0 with FLAG_UPDATE_CURRENT means a later notification targeting the same
		// activity reuses the existing PendingIntent and overwrites its extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		int notiIcon;
		PackageManager pm = context.getPackageManager();
		ApplicationInfo aInfo;
		try {
			aInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}
		notiIcon = aInfo.icon;

		// The large icon is decoded from the application's launcher icon resource, which is read
		// before the small-icon id may be replaced below.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), notiIcon);

		// On API 21 and later the small icon switches to a drawable named app_small_icon;
		// getIdentifier returns 0 when no such drawable exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Android 5.0
			notiIcon = context.getResources().getIdentifier("app_small_icon", "drawable", context.getPackageName());
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentIntent(contentIntent);
		builder.setTicker(title);
		builder.setSmallIcon(notiIcon);
		// The message extra is shown as the content title, while the title extra only feeds the
		// ticker text.
		builder.setContentTitle(message);
		builder.setLargeIcon(bitmap);
		builder.setWhen(System.currentTimeMillis());
		builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
		builder.setAutoCancel(true);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting with an id already shown replaces that notification rather than adding a new
		// one.
		manager.notify(id, builder.build());
	}

	private static boolean isExportedActivity(Context context, String className) {
		if (className == null) {
			return false;
		}
		try {
			ActivityInfo info = context.getPackageManager().getActivityInfo(new ComponentName(context, className), 0);
			return info.exported;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
