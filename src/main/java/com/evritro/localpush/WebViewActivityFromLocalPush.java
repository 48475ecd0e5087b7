/*
 * Acts as a trampoline: it reads a class name from the launch intent's "clsname" extra, checks
 * that this package declares and exports that activity, starts it, and finishes itself. If the
 * check fails it finishes without starting anything.
 */
package com.evritro.localpush;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class WebViewActivityFromLocalPush extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String ud = intent.getStringExtra("ud");
		String className = intent.getStringExtra("clsname");

		Log.d("Unity", "aaaaa pususpuspuspusp = " + ud);

		if (!isExportedActivity(className)) {
			Log.d("Unity", "activity not available: " + className);
			finish();
			return;
		}

		try {
			Class<?> cls = Class.forName(className);

			Intent intent2 = new Intent(this, cls);
			startActivity(intent2);

			// finish is reached only after startActivity succeeds; if the class fails to load, the
			// exception is printed and this activity stays open.
			finish();

		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	private boolean isExportedActivity(String className) {
		if (className == null) {
			return false;
		}
		try {
			ActivityInfo info = getPackageManager().getActivityInfo(new ComponentName(this, className), 0);
			return info.exported;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
