// Stand-in for the AppLovin SDK, which is not to be had here: a plain local replacement with only
// the members the adapters use.
package com.applovin.nativeAds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.applovin.sdk.AppLovinPostbackListener;
import com.applovin.sdk.StandInAd;

import java.util.Collections;

/**
 * Loads one native ad at a time, with an image and a video; its click target opens in a browser
 * and its impression is posted back.
 */
public class AppLovinNativeAdService {
    private final Context context;
    private int served;

    public AppLovinNativeAdService(Context context) {
        this.context = context;
    }

    /**
     * Every call succeeds with one ad built here, whose texts and asset URLs carry a running
     * count; the real service fetches ads over the network and can fail.
     */
    public void loadNextAd(AppLovinNativeAdLoadListener listener) {
        final int number = ++served;
        AppLovinNativeAd ad = new AppLovinNativeAd() {
            @Override
            public String getTitle() {
                return "AppLovin ad " + number;
            }

            @Override
            public String getCaptionText() {
                return "Caption " + number;
            }

            @Override
            public String getDescriptionText() {
                return "Description " + number;
            }

            @Override
            public String getCtaText() {
                return "Play";
            }

            @Override
            public String getIconUrl() {
                return "file:///android_asset/applovin_icon_" + number + ".png";
            }

            @Override
            public String getImageUrl() {
                return "file:///android_asset/applovin_image_" + number + ".png";
            }

            @Override
            public String getVideoUrl() {
                return "file:///android_asset/applovin_video_" + number + ".mp4";
            }

            @Override
            public String getClickUrl() {
                return "https://applovin.invalid/click/" + number;
            }

            @Override
            public float getStarRating() {
                return 4.0f;
            }

            @Override
            public void launchClickTarget(Context from) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getClickUrl()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                from.startActivity(intent);
            }

            @Override
            public void trackImpression(AppLovinPostbackListener postbackListener) {
                StandInAd.post(() -> postbackListener.onPostbackSuccess("impression/" + number));
            }
        };
        StandInAd.post(() -> listener.onNativeAdsLoaded(Collections.singletonList(ad)));
    }

    /**
     * Both precaches are reported done without downloading anything, and the failure methods are
     * never called.
     */
    public void precacheResources(AppLovinNativeAd ad, AppLovinNativeAdPrecacheListener listener) {
        StandInAd.post(() -> {
            listener.onNativeAdImagesPrecached(ad);
            listener.onNativeAdVideoPreceached(ad);
        });
    }
}
