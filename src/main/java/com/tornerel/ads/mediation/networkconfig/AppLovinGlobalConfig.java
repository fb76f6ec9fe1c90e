/*
 * Holds global AppLovin settings. Its builder has no setters yet, so build() only wraps the
 * builder in a NetworkConfig subtype.
 */
package com.tornerel.ads.mediation.networkconfig;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;

public class AppLovinGlobalConfig extends NetworkConfig {
    protected static String TAG = "AppLovinGlobalConfig";
    /**
     * Stores the builder that build() passes in. Nothing here reads it.
     */
    private Builder mBuilder;

    public static Builder Builder() {
        return new Builder();
    }

    private AppLovinGlobalConfig(Builder builder) {
        mBuilder = builder;
    }

    public static class Builder {
        protected Builder() {

        }

        public AppLovinGlobalConfig build() {
            return new AppLovinGlobalConfig(this);
        }
    }
}
