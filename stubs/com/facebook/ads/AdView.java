// Stand-in for the Facebook Audience Network SDK, which is not to be had here: a plain local
// replacement with only the members the adapters use.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner view, as high as its size; once loaded, a click on it is the ad's click. */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean loaded;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                Math.round(adSize.getHeight() * context.getResources().getDisplayMetrics().density)));
        setOnClickListener(v -> {
            if (loaded && listener != null) {
                listener.onAdClicked(this);
            }
        });
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        listener = config.listener;
        StandIn.load(this, placementId, listener, () -> loaded = true);
    }

    /** An ad not loaded, or destroyed, is not valid. */
    public boolean isAdInvalidated() {
        return !loaded;
    }

    public void destroy() {
        loaded = false;
    }

    public static class AdViewLoadConfig {
        private AdListener listener;
    }

    public static class AdViewLoadConfigBuilder {
        private final AdViewLoadConfig config = new AdViewLoadConfig();

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            config.listener = listener;
            return this;
        }

        /**
         * The payload is ignored in this stub; the SDK loads the ad that bid won.
         */
        public AdViewLoadConfigBuilder withBid(String payload) {
            return this;
        }

        public AdViewLoadConfig build() {
            return config;
        }
    }
}
