/*
 * Gives a Facebook network config with no settings of its own: the builder carries no fields, and
 * build() just wraps it in a new config instance.
 */
package com.tornerel.ads.mediation.networkconfig;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;

public class FacebookGlobalConfig extends NetworkConfig {
    protected static String TAG = "FacebookGlobalConfig";
    private Builder mBuilder;

    public static Builder Builder() {
        return new Builder();
    }

    private FacebookGlobalConfig(Builder builder) {
        mBuilder = builder;
    }

    public static class Builder {
        protected Builder() {

        }

        public FacebookGlobalConfig build() {
            return new FacebookGlobalConfig(this);
        }
    }
}
