package com.tornerel.ads.core.internal.loader;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.listener.AdError;

/**
 * The caller's listener of a loader: the load's result, and the events of the ads it shows, each
 * keyed by the line item id. The feed is null for ads that are not feeds.
 */
public interface AdLoadListener<T> {
    void onAdLoaded(String itemId);

    /**
     * The item id is "" when the whole load failed rather than one line item.
     */
    void onAdFailedToLoad(String itemId, AdError error);

    default void onAdShown(String itemId, Feed feed) {
    }

    default void onAdClicked(String itemId, Feed feed) {
    }

    default void onAdClosed(String itemId) {
    }

    default void onVideoStarted(String itemId) {
    }

    default void onVideoCompleted(String itemId) {
    }

    default void onRewarded(String itemId, RewardedVideoAd.RewardItem rewardItem) {
    }

    default void onRewardFailed(String itemId) {
    }

    /**
     * A line item's adapter, or the error that kept it from being made.
     */
    class AdapterWrapper<T> {
        /**
         * createAdapter sets exactly one of adapter and error.
         */
        public T adapter;
        public AdError error;
    }
}
