// Stand-in for the Facebook Audience Network SDK, which is not to be had here: a plain local
// replacement with only the members the adapters use.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.List;

/**
 * A native ad of one placement. Once registered with its views, being attached to a window logs
 * its impression and a click on a clickable view is its click.
 */
public class NativeAdBase implements Ad {
    public enum MediaCacheFlag {
        NONE,
        ALL
    }

    protected final String placementId;
    private NativeAdListener listener;
    private boolean loaded;
    private boolean destroyed;
    private View registeredView;
    private boolean impressed;

    public NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public NativeLoadAdConfigBuilder buildLoadAdConfig() {
        return new NativeLoadAdConfigBuilder();
    }

    /**
     * Fills any non-empty placement id without a network request, unlike the real SDK, which can
     * fail for lack of fill.
     */
    public void loadAd(NativeLoadAdConfig config) {
        listener = config.listener;
        StandIn.load(this, placementId, listener, () -> loaded = true);
    }

    void loadedBy(NativeAdListener listener) {
        this.listener = listener;
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    /**
     * Returns fixed text made from the placement id, not the served ad's headline as the real SDK
     * does.
     */
    public String getAdHeadline() {
        return "Headline of " + placementId;
    }

    public String getAdBodyText() {
        return "Body of " + placementId;
    }

    public String getAdvertiserName() {
        return "Advertiser";
    }

    public String getAdCallToAction() {
        return "Learn More";
    }

    public String getAdSocialContext() {
        return "Sponsored";
    }

    protected void register(View view, MediaView mediaView, MediaView iconView, List<View> clickViews) {
        registeredView = view;
        if (mediaView != null) {
            mediaView.show(Color.DKGRAY);
        }
        if (iconView != null) {
            iconView.show(Color.BLUE);
        }
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> {
                if (listener != null && !destroyed) {
                    listener.onAdClicked(this);
                }
            });
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                impress();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        if (view.isAttachedToWindow()) {
            StandIn.post(this::impress);
        }
    }

    private void impress() {
        if (!impressed && listener != null && !destroyed && registeredView != null) {
            impressed = true;
            listener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        registeredView = null;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    public static class NativeLoadAdConfig {
        private NativeAdListener listener;
    }

    public static class NativeLoadAdConfigBuilder {
        private final NativeLoadAdConfig config = new NativeLoadAdConfig();

        public NativeLoadAdConfigBuilder withAdListener(NativeAdListener listener) {
            config.listener = listener;
            return this;
        }

        /**
         * The bid payload is ignored here, while the real SDK loads the ad the bid names.
         */
        public NativeLoadAdConfigBuilder withBid(String payload) {
            return this;
        }

        public NativeLoadAdConfig build() {
            return config;
        }
    }
}
