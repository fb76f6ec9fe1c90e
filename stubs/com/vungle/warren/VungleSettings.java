// Stand-in for the Vungle SDK, which is not to be had here: a plain local replacement with only the
// members the adapters use.
package com.vungle.warren;

/** Settings the SDK starts with; its banners never refresh on their own here anyway. */
public class VungleSettings {
    public static class Builder {
        public Builder disableBannerRefresh() {
            return this;
        }

        public VungleSettings build() {
            return new VungleSettings();
        }
    }
}
