/*
 * Checks, under Robolectric, that the interstitial activity takes its request code and a session
 * id when created, that showing one ad twice leaves a single "AppLovin" log entry, and that hiding
 * the ad finishes the activity.
 */
package com.applovin.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.applovin.impl.sdk.AppLovinAdImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** How the ad SDK's interstitial activity drives the two callbacks: it shows, shows again, then hides an ad. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialCallbacksTest {
	@Test
	public void adShownOnceThenHiddenClosesInterstitial() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppLovinInterstitialActivity.class).putExtra("requestCode", 5);
		// setup() runs onCreate on the main thread, where runOnUiThread runs the runnable at once,
		// so requestCode 5 and a random session id are set before get() returns.
		AppLovinInterstitialActivity activity = Robolectric.buildActivity(AppLovinInterstitialActivity.class, intent).setup().get();
		assertEquals(5, activity.requestCode);
		assertNotNull(activity.sessionId);

		AppLovinAdImpl ad = new AppLovinAdImpl();
		activity.showAd(ad);
		activity.showAd(ad);
		assertSame(ad, activity.currentAd);
		// Two showAd calls for the same ad must produce exactly one log entry.
		assertEquals(1, ShadowLog.getLogsForTag("AppLovin").size());
		assertFalse(activity.isFinishing());

		// Hiding the ad finishes the activity; showing it alone left it running, as the
		// assertFalse above checks.
		activity.hideAd(ad);
		assertTrue(activity.isFinishing());
	}
}
