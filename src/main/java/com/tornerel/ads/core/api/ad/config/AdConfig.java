package com.tornerel.ads.core.api.ad.config;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;

/**
 * The app's settings for one ad: mute, the express size of rendered natives, the number of feeds
 * a feed list asks for, and the ad's own network configs.
 */
public class AdConfig {
    /**
     * AdSize has only final fields, so one shared instance serves every config that has no size
     * set.
     */
    private static final AdSize DEFAULT_EXPRESS_AD_SIZE = new AdSize(300, 250);

    private boolean muted;
    private AdSize expressAdSize;
    /**
     * Defaults to one feed. The value is not checked, so zero or a negative count is kept as
     * given.
     */
    private int feedCount = 1;
    private NetworkConfigs networkConfigs;

    /**
     * Setters return this so calls can be chained.
     */
    public AdConfig setMuted(boolean muted) {
        this.muted = muted;
        return this;
    }

    public boolean isMuted() {
        return muted;
    }

    public AdConfig setExpressAdSize(AdSize expressAdSize) {
        this.expressAdSize = expressAdSize;
        return this;
    }

    public AdSize getExpressAdSizeOrDefault() {
        return expressAdSize != null ? expressAdSize : DEFAULT_EXPRESS_AD_SIZE;
    }

    public AdConfig setFeedCount(int feedCount) {
        this.feedCount = feedCount;
        return this;
    }

    public int getFeedCount() {
        return feedCount;
    }

    public AdConfig setNetworkConfigs(NetworkConfigs networkConfigs) {
        this.networkConfigs = networkConfigs;
        return this;
    }

    /**
     * Null until setNetworkConfigs is called.
     */
    public NetworkConfigs getNetworkConfigs() {
        return networkConfigs;
    }
}
