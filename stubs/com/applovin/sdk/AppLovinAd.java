// Stand-in for the AppLovin ad SDK (an ad service, not rebuilt): an ad.
package com.applovin.sdk;

public interface AppLovinAd {
}
