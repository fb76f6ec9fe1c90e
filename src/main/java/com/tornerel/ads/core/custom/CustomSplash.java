package com.tornerel.ads.core.custom;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.internal.adapter.Adapter;

/**
 * Base of splash adapters. getAdView() shows the splash; a network that shows it full screen
 * itself returns null.
 */
public abstract class CustomSplash extends Adapter {

    public CustomSplash(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    /**
     * The splash reports through the common ad events only; it has no listener type of its own.
     */
    protected AdListener getSplashAdListener() {
        return forwarder();
    }

    protected abstract View getAdView();

    public View innerGetAdView() {
        return getAdView();
    }
}
