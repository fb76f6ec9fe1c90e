/*
 * Base for one native implementation inside a CustomMultiNative. That adapter creates it, hands it
 * the ad config before each load or bid, and forwards its calls to it. It reports load results and
 * bids only through the two listeners given at construction. It keeps neither the context nor the
 * line item it receives.
 */
package com.tornerel.ads.core.custom.base;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.api.ad.config.AdConfig;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.listener.HeaderBiddingListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.NativeData;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

/**
 * One way of showing a native ad, made by a CustomMultiNative, which it reports to through the
 * listeners it is given.
 */
public abstract class BaseNative {
    protected String TAG = getClass().getSimpleName();
    private final AdListener adListener;
    private final HeaderBiddingListener headerBiddingListener;
    /**
     * Starts with a default config so getAdConfig is non-null before setAdConfig is first called.
     * After that it holds whatever setAdConfig is given, null included.
     */
    private AdConfig adConfig = new AdConfig();

    public BaseNative(Context context, ILineItem lineItem, AdListener adListener,
                      HeaderBiddingListener headerBiddingListener) {
        this.adListener = adListener;
        this.headerBiddingListener = headerBiddingListener;
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    protected AdConfig getAdConfig() {
        return adConfig;
    }

    protected AdListener getAdListener() {
        return adListener;
    }

    protected HeaderBiddingListener getHeaderBiddingListener() {
        return headerBiddingListener;
    }

    public abstract void loadAd();

    /**
     * True by default so CustomMultiNative's isReady rests on the outer adapter's state unless a
     * subclass checks the network's own ad.
     */
    public boolean isReady() {
        return true;
    }

    /**
     * The bidding hooks are empty by default, so a non-bidding subclass overrides none of them.
     */
    public void headerBidding() {
    }

    public void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
    }

    public void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
    }

    public abstract View getAdView(NativeAdLayout nativeAdLayout);

    /**
     * UNKNOWN and null are what CustomMultiNative passes on when a subclass supplies no type or
     * content.
     */
    public FeedType getFeedType() {
        return FeedType.UNKNOWN;
    }

    public NativeData getNativeData() {
        return null;
    }

    public abstract void destroy();
}
