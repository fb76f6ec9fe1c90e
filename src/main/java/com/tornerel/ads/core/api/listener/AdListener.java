package com.tornerel.ads.core.api.listener;

/**
 * What an adapter reports about its ad.
 */
public interface AdListener {
    /**
     * The same events as FeedAdListener, without a feed.
     */
    void onAdLoaded();

    void onAdFailedToLoad(AdError error);

    void onAdShown();

    void onAdClicked();

    void onAdClosed();
}
