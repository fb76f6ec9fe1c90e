package com.tornerel.ads.core.custom;

import android.app.Activity;
import android.content.Context;

import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.listener.InterstitialAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.internal.adapter.Adapter;

/**
 * Base of interstitial adapters. show(Activity) falls back to show().
 */
public abstract class CustomInterstitial extends Adapter {

    public CustomInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    protected AdListener getAdListener() {
        return forwarder();
    }

    protected InterstitialAdListener getInterstitialAdListener() {
        return forwarder();
    }

    /**
     * Empty by default. A subclass must override one of the two show methods, or nothing appears.
     */
    protected void show() {
    }

    /**
     * Override this one when the network needs an activity to show.
     */
    protected void show(Activity activity) {
        show();
    }

    /**
     * Shows the loaded ad; the events reach the loader's listener.
     */
    public void innerShow(Activity activity) {
        show(activity);
    }
}
