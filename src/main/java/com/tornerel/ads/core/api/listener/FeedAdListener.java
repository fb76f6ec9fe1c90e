package com.tornerel.ads.core.api.listener;

import com.tornerel.ads.core.api.ad.feedlist.Feed;

/**
 * What a feed-list adapter reports; the feed is null when the network does not say which.
 */
public interface FeedAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdError error);

    /**
     * Only shown, clicked and closed carry a feed; the load events are for the whole list.
     */
    void onAdShown(Feed feed);

    void onAdClicked(Feed feed);

    void onAdClosed(Feed feed);
}
