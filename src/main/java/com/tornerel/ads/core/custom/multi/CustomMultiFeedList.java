/*
 * Feed-list adapter that defers to one BaseFeedList built by createFeedList from its line item.
 * inner() creates that list lazily, retrying while it is null, and copies the current ad config
 * into it on each load or bid. The other calls only forward if a list already exists; otherwise
 * they return empty values. Feeds render through the inner list's innerGetView.
 */
package com.tornerel.ads.core.custom.multi;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.core.custom.base.BaseFeedList;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed-list adapter that creates, on first use, the BaseFeedList that fits its line item and
 * delegates to it; the feeds render through that list. Without one, the load fails as an invalid
 * request.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class CustomMultiFeedList extends CustomFeedList<Object> {
    private final Context context;
    // Null until loadAd or headerBidding first creates it. It stays null if createFeedList returns
    // null.
    private BaseFeedList feedList;

    public CustomMultiFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
        this.context = context;
    }

    protected abstract BaseFeedList createFeedList(Context context, ILineItem lineItem);

    private BaseFeedList inner() {
        if (feedList == null) {
            feedList = createFeedList(context, getLineItem());
        }
        // The config is applied again on every call, so a config changed between loads reaches the
        // inner list.
        if (feedList != null) {
            feedList.setAdConfig(getAdConfig());
        }
        return feedList;
    }

    @Override
    protected void loadAd() {
        if (inner() == null) {
            // Reported through this adapter's own listener, because no inner list exists to report
            // it.
            getFeedAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("No FeedList Created"));
            return;
        }
        feedList.loadAd();
    }

    @Override
    protected void headerBidding() {
        if (inner() != null) {
            feedList.headerBidding();
        }
    }

    @Override
    protected void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        // Nothing is created here, so a bid result is dropped when no inner list was ever made.
        if (feedList != null) {
            feedList.notifyHeaderBiddingWin(bidWinNotice);
        }
    }

    @Override
    protected void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
        if (feedList != null) {
            feedList.notifyHeaderBiddingLoss(bidLossNotice);
        }
    }

    @Override
    protected boolean isReady() {
        // All three must hold: the outer adapter's state, an existing inner list, and that list's
        // own readiness.
        return super.isReady() && feedList != null && feedList.isReady();
    }

    @Override
    public List<Feed<Object>> getFeedList() {
        // Returns a fresh empty list rather than null, so callers can always iterate the result.
        return feedList != null ? feedList.getFeedList() : new ArrayList<>();
    }

    @Override
    protected View getView(Object ad, FeedType feedType, NativeAdLayout nativeAdLayout) {
        // The feedType argument is not used; the inner list works out its own type inside
        // innerGetView.
        return feedList != null ? feedList.innerGetView(ad, nativeAdLayout) : null;
    }

    @Override
    protected void destroy() {
        if (feedList != null) {
            feedList.destroy();
        }
    }
}
