package com.tornerel.ads.core.custom.base;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.api.ad.config.AdConfig;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.model.ILineItem;

/**
 * One way of showing a banner, made by a CustomMultiBanner, which it reports to through the
 * listener it is given.
 */
public abstract class BaseBanner {
    /**
     * Taken from the runtime class, so each subclass logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();
    private final AdListener adListener;
    /**
     * Non-null until setAdConfig is called; CustomMultiBanner sets it before every load.
     */
    private AdConfig adConfig = new AdConfig();

    public BaseBanner(Context context, ILineItem lineItem, AdListener adListener) {
        this.adListener = adListener;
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

    public abstract void loadAd();

    /**
     * The outer adapter's load state decides unless the network can tell more.
     */
    public boolean isReady() {
        return true;
    }

    public abstract View getAdView();

    public abstract void destroy();
}
