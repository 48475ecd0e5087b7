// Stand-in for Google Analytics (com.google.android.gms.analytics, not served): keeps the tracker's
// fields and logs, under the tag "GAv4", each hit it would send with those fields merged in.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	Tracker(String trackingId) {
		fields.put("&tid", trackingId);
	}

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void setScreenName(String screenName) {
		set("&cd", screenName);
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		set("&ate", enabled ? "1" : "0");
	}

	public void enableExceptionReporting(boolean enabled) {
		set("&exr", enabled ? "1" : "0");
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new LinkedHashMap<String, String>(fields);
		hit.putAll(params);
		Log.i("GAv4", hit.toString());
	}
}
