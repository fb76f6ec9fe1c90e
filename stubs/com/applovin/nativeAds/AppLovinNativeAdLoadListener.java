// Stand-in for the AppLovin SDK, which is not to be had here: a plain local replacement with only
// the members the adapters use.
package com.applovin.nativeAds;

import java.util.List;

public interface AppLovinNativeAdLoadListener {
    void onNativeAdsLoaded(List<AppLovinNativeAd> ads);

    void onNativeAdsFailedToLoad(int errorCode);
}
