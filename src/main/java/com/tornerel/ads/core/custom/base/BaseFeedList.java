/*
 * Base for one feed-list implementation inside a CustomMultiFeedList. It returns the listeners it
 * was constructed with rather than the adapter forwarder, so its load results and bids reach the
 * outer adapter. Readiness defaults to true and the bidding hooks do nothing, which leaves the
 * outer adapter's state to decide.
 */
package com.tornerel.ads.core.custom.base;

import android.content.Context;

import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.listener.HeaderBiddingListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

/**
 * One way of loading a feed list, made by a CustomMultiFeedList, which it reports to through the
 * listeners it is given. Its feeds render through it.
 */
public abstract class BaseFeedList<T> extends CustomFeedList<T> {
    /**
     * Supplied by the creating adapter. The override below returns it in place of the forwarder
     * that CustomFeedList would give.
     */
    private final FeedAdListener feedAdListener;
    private final HeaderBiddingListener headerBiddingListener;

    public BaseFeedList(Context context, ILineItem lineItem, FeedAdListener feedAdListener,
                        HeaderBiddingListener headerBiddingListener) {
        super(context, lineItem);
        this.feedAdListener = feedAdListener;
        this.headerBiddingListener = headerBiddingListener;
    }

    @Override
    protected FeedAdListener getFeedAdListener() {
        return feedAdListener;
    }

    @Override
    protected HeaderBiddingListener getHeaderBiddingListener() {
        return headerBiddingListener;
    }

    @Override
    public abstract void loadAd();

    /**
     * Returning true lets CustomMultiFeedList's isReady rest on the outer adapter's state unless a
     * subclass checks the network's own ads.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * The three bidding hooks are empty by default, so a subclass that does not bid needs no code
     * for them.
     */
    @Override
    public void headerBidding() {
    }

    @Override
    public void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
    }

    @Override
    public void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
    }

    @Override
    public abstract void destroy();
}
