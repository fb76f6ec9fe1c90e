/*
 * Gathers DFP test device IDs via a builder. The config holds the builder itself, so its
 * getTestDeviceList returns the builder's live list, with any devices added after build().
 */
package com.tornerel.ads.mediation.networkconfig;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-wide DFP settings: the test devices that GoogleAdHelper hands to the request
 * configuration before the SDK starts.
 */
public class DFPGlobalConfig extends NetworkConfig {
    protected static String TAG = "DFPGlobalConfig";
    private Builder mBuilder;

    public static Builder Builder() {
        return new Builder();
    }

    private DFPGlobalConfig(Builder builder) {
        mBuilder = builder;
    }

    public List<String> getTestDeviceList() {
        return mBuilder.mTestDeviceList;
    }

    public static class Builder {
        /**
         * Order of addTestDevice calls is kept and repeated IDs stay as separate entries.
         */
        private final List<String> mTestDeviceList = new ArrayList<>();

        protected Builder() {

        }

        public Builder addTestDevice(String testDevice) {
            mTestDeviceList.add(testDevice);
            return this;
        }

        public DFPGlobalConfig build() {
            return new DFPGlobalConfig(this);
        }
    }
}
