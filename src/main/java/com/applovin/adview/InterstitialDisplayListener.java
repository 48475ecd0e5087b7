package com.applovin.adview;

import com.applovin.impl.sdk.AppLovinAdImpl;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

/**
 * Forwards ad display events to the interstitial activity it was built with.
 */
class InterstitialDisplayListener implements AppLovinAdDisplayListener {

    final AppLovinInterstitialActivity activity;

    InterstitialDisplayListener(AppLovinInterstitialActivity activity) {
        this.activity = activity;
    }

    /**
     * This method is invoked when an ad is displayed on the screen.
     */
    @Override
    public void adDisplayed(final AppLovinAd ad) {
        // Stored before the flag check, so the current ad updates even after the shown handling
        // has run.
        activity.currentAd = (AppLovinAdImpl) ad;

        // Skips the shown handling once the activity's adShownHandled flag is set.
        if (!activity.adShownHandled) {
            AppLovinInterstitialActivity.access$2000(activity, ad);
        }
    }

    /**
     * This method is invoked when an ad is hidden from the screen.
     */
    @Override
    public void adHidden(final AppLovinAd ad) {
        AppLovinInterstitialActivity.access$1600(activity, ad);
    }
}
