// Stand-in for the AppLovin ad SDK's interstitial activity (an ad service, not rebuilt): it hands
// its session to InterstitialRunnable and tells InterstitialDisplayListener when its ad view shows
// or hides an ad; the access$ methods are the ones those two classes call.
package com.applovin.adview;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.applovin.impl.sdk.AppLovinAdImpl;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

import java.util.UUID;

public class AppLovinInterstitialActivity extends Activity {
	AppLovinAdImpl currentAd;
	boolean adShownHandled;
	int requestCode;
	UUID sessionId;
	private final AppLovinAdDisplayListener displayListener = new InterstitialDisplayListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		runOnUiThread(new InterstitialRunnable(this, getIntent().getIntExtra("requestCode", 0), UUID.randomUUID()));
	}

	void showAd(AppLovinAd ad) {
		displayListener.adDisplayed(ad);
	}

	void hideAd(AppLovinAd ad) {
		displayListener.adHidden(ad);
	}

	static void access$2000(AppLovinInterstitialActivity activity, AppLovinAd ad) {
		activity.adShownHandled = true;
		Log.i("AppLovin", "ad shown: " + ad);
	}

	static void access$1600(AppLovinInterstitialActivity activity, AppLovinAd ad) {
		activity.finish();
	}

	static void access$1500(AppLovinInterstitialActivity activity, int requestCode, UUID sessionId) {
		activity.requestCode = requestCode;
		activity.sessionId = sessionId;
	}
}
