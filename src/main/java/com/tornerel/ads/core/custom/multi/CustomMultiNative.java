/*
 * Native adapter that defers to one BaseNative built by createNative from its line item. inner()
 * creates it lazily and copies the current ad config into it on each load or bid. Readiness,
 * rendering, content, type, bid results and destroy are forwarded only if it exists. Otherwise
 * they fall back to false, null or UNKNOWN.
 */
package com.tornerel.ads.core.custom.multi;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.NativeData;
import com.tornerel.ads.core.custom.CustomNative;
import com.tornerel.ads.core.custom.base.BaseNative;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

/**
 * A native adapter that creates, on first use, the BaseNative that fits its line item and
 * delegates to it. Without one, the load fails as an invalid request.
 */
public abstract class CustomMultiNative extends CustomNative {
    private final Context context;
    /**
     * Creation is retried on each loadAd or headerBidding while this is null; a non-null instance
     * is reused for later loads.
     */
    private BaseNative nativeAd;

    public CustomMultiNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
        this.context = context;
    }

    protected abstract BaseNative createNative(Context context, ILineItem lineItem);

    private BaseNative inner() {
        if (nativeAd == null) {
            nativeAd = createNative(context, getLineItem());
        }
        // The config is set before every load and bid, so the inner ad always sees this adapter's
        // current config.
        if (nativeAd != null) {
            nativeAd.setAdConfig(getAdConfig());
        }
        return nativeAd;
    }

    @Override
    protected void loadAd() {
        if (inner() == null) {
            // Without an inner ad, the failure goes through this adapter's own listener as an
            // invalid request.
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("No Native Created"));
            return;
        }
        nativeAd.loadAd();
    }

    @Override
    protected void headerBidding() {
        if (inner() != null) {
            nativeAd.headerBidding();
        }
    }

    @Override
    protected void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        // Win and loss notices never create the inner ad; with none, they are dropped.
        if (nativeAd != null) {
            nativeAd.notifyHeaderBiddingWin(bidWinNotice);
        }
    }

    @Override
    protected void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
        if (nativeAd != null) {
            nativeAd.notifyHeaderBiddingLoss(bidLossNotice);
        }
    }

    @Override
    protected boolean isReady() {
        // For example, an outer adapter that has loaded, wrapping an inner ad whose isReady is
        // false, reports not ready.
        return super.isReady() && nativeAd != null && nativeAd.isReady();
    }

    @Override
    protected View getAdView(NativeAdLayout nativeAdLayout) {
        return nativeAd != null ? nativeAd.getAdView(nativeAdLayout) : null;
    }

    @Override
    protected FeedType getFeedType() {
        // With no inner ad, the type falls back to UNKNOWN, matching CustomNative's default.
        return nativeAd != null ? nativeAd.getFeedType() : FeedType.UNKNOWN;
    }

    @Override
    protected NativeData getNativeData() {
        return nativeAd != null ? nativeAd.getNativeData() : null;
    }

    @Override
    protected void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
