// Stand-in for the AppLovin ad SDK (an ad service, not rebuilt): told when an ad is shown and hidden.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
	void adDisplayed(AppLovinAd ad);

	void adHidden(AppLovinAd ad);
}
