package com.tornerel.ads.core.custom;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.internal.adapter.Adapter;

import java.util.List;

/**
 * Base of feed-list adapters: one load gives up to getCount() network ads of type T, each a Feed.
 */
public abstract class CustomFeedList<T> extends Adapter {

    public CustomFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    protected FeedAdListener getFeedAdListener() {
        return forwarder();
    }

    /**
     * The number of ads asked for, from the ad config.
     */
    protected int getCount() {
        return getAdConfig().getFeedCount();
    }

    public abstract List<Feed<T>> getFeedList();

    /**
     * Defaults to UNKNOWN; subclasses override it to tell feed types apart.
     */
    public FeedType getFeedType(T ad) {
        return FeedType.UNKNOWN;
    }

    /**
     * Null by default, so a subclass need not supply feed data.
     */
    protected FeedData getFeedData(T ad) {
        return null;
    }

    protected abstract View getView(T ad, FeedType feedType, NativeAdLayout nativeAdLayout);

    /**
     * The public entry point: works out the feed type first, then lets the subclass build the
     * view.
     */
    public View innerGetView(T ad, NativeAdLayout nativeAdLayout) {
        return getView(ad, getFeedType(ad), nativeAdLayout);
    }

    public FeedData innerGetFeedData(T ad) {
        return getFeedData(ad);
    }
}
