// Stand-in for the Fyber (Inneractive) SDK, which is not to be had here: a plain local replacement
// with only the members the adapters use.
package com.fyber.inneractive.sdk.external;

/** A request for a native ad; the asset settings only shape what the real server sends. */
public class InneractiveAdRequestWithNative extends InneractiveAdRequest {
    public enum Mode {
        NATIVE_AD_ALL
    }

    public enum NativeAssetMode {
        REQUIRED,
        OPTIONAL
    }

    public InneractiveAdRequestWithNative(String spotId) {
        super(spotId);
    }

    public InneractiveAdRequestWithNative setTitleAssetMode(NativeAssetMode mode) {
        return this;
    }

    public InneractiveAdRequestWithNative setActionAssetMode(NativeAssetMode mode) {
        return this;
    }

    public InneractiveAdRequestWithNative setIconAssetMode(NativeAssetMode mode) {
        return this;
    }

    public InneractiveAdRequestWithNative setDescriptionAssetMode(NativeAssetMode mode) {
        return this;
    }

    public InneractiveAdRequestWithNative setMainAssetMinSize(int width, int height) {
        return this;
    }

    public InneractiveAdRequestWithNative setIconMinSize(int width, int height) {
        return this;
    }

    public InneractiveAdRequestWithNative setMode(Mode mode) {
        return this;
    }
}
