// Stand-in for the Facebook Audience Network SDK, which is not to be had here: a plain local
// replacement with only the members the adapters use.
package com.facebook.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** Loads a number of native ads of one placement at once. */
public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private final Context context;
    private final String placementId;
    private final int count;
    private final List<NativeAd> ads = new ArrayList<>();
    private int next;
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int count) {
        this.context = context;
        this.placementId = placementId;
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Ads are loaded only when asked. */
    public void disableAutoRefresh() {
    }

    /**
     * The cache flag is ignored in this stub; the SDK uses it to pre-fetch media.
     */
    public void loadAds(NativeAdBase.MediaCacheFlag flag) {
        StandIn.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onAdError(new AdError(AdError.INVALID_PLACEMENT_CODE, "Invalid placement id"));
                return;
            }
            ads.clear();
            next = 0;
            for (int i = 0; i < count; i++) {
                NativeAd ad = new NativeAd(context, placementId);
                ad.loadedBy(null);
                ads.add(ad);
            }
            listener.onAdsLoaded();
        });
    }

    public int getUniqueNativeAdCount() {
        return ads.size();
    }

    public NativeAd nextNativeAd() {
        return ads.isEmpty() ? null : ads.get(next++ % ads.size());
    }
}
