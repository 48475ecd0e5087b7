// Stand-in for the AppLovin ad SDK (an ad service, not rebuilt): the SDK's own ad.
package com.applovin.impl.sdk;

import com.applovin.sdk.AppLovinAd;

public class AppLovinAdImpl implements AppLovinAd {
}
