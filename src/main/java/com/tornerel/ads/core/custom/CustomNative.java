package com.tornerel.ads.core.custom;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.NativeData;
import com.tornerel.ads.core.internal.adapter.Adapter;

/**
 * Base of native adapters; the loaded ad renders into the caller's NativeAdLayout.
 */
public abstract class CustomNative extends Adapter {

    public CustomNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    protected AdListener getAdListener() {
        return forwarder();
    }

    protected abstract View getAdView(NativeAdLayout nativeAdLayout);

    /**
     * UNKNOWN and null are the defaults for adapters that do not classify or describe their ad.
     */
    protected FeedType getFeedType() {
        return FeedType.UNKNOWN;
    }

    protected NativeData getNativeData() {
        return null;
    }

    /**
     * Renders the loaded ad into the caller's layout and returns the view to put on screen.
     */
    public View innerGetAdView(NativeAdLayout nativeAdLayout) {
        return getAdView(nativeAdLayout);
    }
}
