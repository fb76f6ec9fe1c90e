package com.tornerel.ads.core.api;

import android.content.Context;

import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.segment.Segment;
import com.tornerel.ads.core.internal.adcore.AdCoreImpl;

/**
 * The SDK's entry point. The app calls init with its Context (an Activity is fine) before
 * loading any ad, and sets the values the networks read.
 */
public abstract class TorneRelAds {
    /**
     * Created when the class loads, so getDefault always returns this same instance.
     */
    private static final AdCoreImpl DEFAULT = new AdCoreImpl();

    public static TorneRelAds getDefault() {
        return DEFAULT;
    }

    public abstract void init(Context context);

    public abstract Context getContext();

    public abstract Segment getSegment();

    public abstract void setSegment(Segment segment);

    public abstract String getTestServer();

    public abstract void setTestServer(String testServer);

    /**
     * The consent flag is one app-wide value, read through this entry point.
     */
    public abstract boolean isGdprConsent();

    public abstract void setGdprConsent(boolean gdprConsent);

    /**
     * Debug and test modes are kept per network, not for the whole SDK.
     */
    public abstract boolean isNetworkDebugMode(Network network);

    public abstract void setNetworkDebugMode(Network network, boolean debugMode);

    public abstract boolean isNetworkTestMode(Network network);

    public abstract void setNetworkTestMode(Network network, boolean testMode);
}
