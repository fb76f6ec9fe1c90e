// Stand-in for the Google Mobile Ads SDK, which is not to be had here: a plain local
// replacement with only the members the adapters use. 
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Loads native ads of one ad unit; each ad comes to the listener on its own. An ad unit has five
 * ads to give per request: the requests past them fail with no fill, after the ads.
 */
public class AdLoader {
    private static final int ADS_PER_REQUEST = 5;
    private final String adUnitId;
    private final NativeAdOptions options;
    private final AdListener adListener;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private int pending;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        options = builder.options;
        adListener = builder.adListener;
        nativeListener = builder.nativeListener;
    }

    public boolean isLoading() {
        return pending > 0;
    }

    /**
     * The request is ignored in this stub and only the ad unit id decides fill; the SDK sends the
     * request's targeting.
     */
    public void loadAd(AdRequest request) {
        loadAds(1);
    }

    public void loadAd(PublisherAdRequest request) {
        loadAds(1);
    }

    public void loadAds(AdRequest request, int count) {
        loadAds(count);
    }

    private void loadAds(int count) {
        if (!StandIn.fills(adUnitId)) {
            StandIn.post(() -> adListener.onAdFailedToLoad(LoadAdError.invalidRequest()));
            return;
        }
        pending = count;
        for (int i = 0; i < count; i++) {
            final int index = i + 1;
            StandIn.post(() -> {
                pending--;
                if (index > ADS_PER_REQUEST) {
                    adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill",
                            "com.google.android.gms.ads", null));
                    return;
                }
                nativeListener.onUnifiedNativeAdLoaded(UnifiedNativeAd.create(adUnitId, index,
                        options.getVideoOptions().getStartMuted(), adListener));
                if (pending == 0) {
                    adListener.onAdLoaded();
                }
            });
        }
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAdOptions options = new NativeAdOptions.Builder().build();
        private AdListener adListener = new AdListener() {
        };
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
