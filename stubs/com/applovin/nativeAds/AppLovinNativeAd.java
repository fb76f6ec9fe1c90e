// Stand-in for the AppLovin SDK, which is not to be had here: a plain local replacement with only
// the members the adapters use.
package com.applovin.nativeAds;

import android.content.Context;

import com.applovin.sdk.AppLovinPostbackListener;

public interface AppLovinNativeAd {
    String getTitle();

    String getCaptionText();

    String getDescriptionText();

    String getCtaText();

    String getIconUrl();

    String getImageUrl();

    String getVideoUrl();

    String getClickUrl();

    float getStarRating();

    void launchClickTarget(Context context);

    void trackImpression(AppLovinPostbackListener listener);
}
