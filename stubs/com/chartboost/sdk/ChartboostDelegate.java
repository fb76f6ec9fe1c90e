// Stand-in for the Chartboost SDK, which is not to be had here: a plain local replacement with only
// the members the adapters use.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/** Hears the SDK; every method does nothing unless overridden. */
public abstract class ChartboostDelegate {
    public void didInitialize() {
    }

    public void didCacheInterstitial(String location) {
    }

    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
    }

    public void willDisplayInterstitial(String location) {
    }

    public void didDisplayInterstitial(String location) {
    }

    public void didClickInterstitial(String location) {
    }

    public void didCompleteInterstitial(String location) {
    }

    public void didDismissInterstitial(String location) {
    }

    public void didCloseInterstitial(String location) {
    }

    public void didCacheRewardedVideo(String location) {
    }

    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
    }

    public void willDisplayVideo(String location) {
    }

    public void didDisplayRewardedVideo(String location) {
    }

    public void didClickRewardedVideo(String location) {
    }

    public void didCompleteRewardedVideo(String location, int reward) {
    }

    public void didDismissRewardedVideo(String location) {
    }

    public void didCloseRewardedVideo(String location) {
    }

    public void didCacheInPlay(String location) {
    }

    public void didFailToLoadInPlay(String location, CBError.CBImpressionError error) {
    }

    public void didFailToRecordClick(String location, CBError.CBClickError error) {
    }
}
