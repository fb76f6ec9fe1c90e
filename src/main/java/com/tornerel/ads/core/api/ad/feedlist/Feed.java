package com.tornerel.ads.core.api.ad.feedlist;

import android.view.View;

import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.custom.CustomFeedList;

import java.util.List;

/**
 * One ad of a feed list, rendered through the list that loaded it.
 */
public class Feed<T> {
    /**
     * A Feed holds no state of its own; every call goes to the list with this ad.
     */
    private final CustomFeedList<T> feedList;
    private final T ad;

    public Feed(CustomFeedList<T> feedList, T ad) {
        this.feedList = feedList;
        this.ad = ad;
    }

    /**
     * The feed of this ad in the list, or null.
     */
    public static <T> Feed<T> findFeed(T ad, List<Feed<T>> feeds) {
        for (Feed<T> feed : feeds) {
            if (feed.ad == ad) {
                return feed;
            }
        }
        return null;
    }

    public FeedType getFeedType() {
        return feedList.getFeedType(ad);
    }

    public FeedData getFeedData() {
        return feedList.innerGetFeedData(ad);
    }

    public View getView(NativeAdLayout nativeAdLayout) {
        return feedList.innerGetView(ad, nativeAdLayout);
    }
}
