// Stand-in for Google's GCM client library and push service (com.google.android.gcm, not served):
// keeps the registration id in SharedPreferences and answers register/unregister as the push
// service does, with a REGISTRATION broadcast to the app.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	public static void checkDevice(Context context) {
		// Only the API level is checked here, while the GCM library also throws when Google
		// Services Framework is absent.
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8");
		}
	}

	public static void checkManifest(Context context) {
		PackageManager pm = context.getPackageManager();
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			pm.getPermissionInfo(permission, 0);
			for (ActivityInfo receiver : pm.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers) {
				if (GCMBroadcastReceiver.class.getName().equals(receiver.name)) {
					return;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
		throw new IllegalStateException("No receiver " + GCMBroadcastReceiver.class.getName());
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(REGISTRATION).setPackage(context.getPackageName());
		// No service is asked: a random UUID comes back at once, where the GCM library waits for
		// the push service's reply.
		intent.putExtra("registration_id", UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}

	public static void unregister(Context context) {
		Intent intent = new Intent(REGISTRATION).setPackage(context.getPackageName());
		intent.putExtra("unregistered", context.getPackageName());
		context.sendBroadcast(intent);
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, regId).commit();
	}
}
