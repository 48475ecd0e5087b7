/*
 * Defers a call to AppLovinInterstitialActivity.access$1500 for later execution. It captures the
 * activity, request code and UUID at construction so that run() can pass all three unchanged.
 */
package com.applovin.adview;

import java.util.UUID;

class InterstitialRunnable implements Runnable {

    final AppLovinInterstitialActivity activity;
    final int requestCode;
    final UUID uuid;

    InterstitialRunnable(final AppLovinInterstitialActivity activity, final int requestCode, final UUID uuid) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        AppLovinInterstitialActivity.access$1500(activity, requestCode, uuid);
    }
}
