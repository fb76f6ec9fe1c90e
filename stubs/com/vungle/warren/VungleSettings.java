// Stand-in for the Vungle SDK, which is not to be had here: a plain local replacement with only the
// members the adapters use.
package com.vungle.warren;

public class VungleSettings {
    private final boolean bannerRefreshDisabled;

    private VungleSettings(boolean bannerRefreshDisabled) {
        this.bannerRefreshDisabled = bannerRefreshDisabled;
    }

    public boolean isBannerRefreshDisabled() {
        return bannerRefreshDisabled;
    }

    public static class Builder {
        private boolean bannerRefreshDisabled;

        public Builder disableBannerRefresh() {
            bannerRefreshDisabled = true;
            return this;
        }

        public VungleSettings build() {
            return new VungleSettings(bannerRefreshDisabled);
        }
    }
}
