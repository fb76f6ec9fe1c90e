// Stand-in for the Vungle SDK, which is not to be had here: a plain local replacement with only the
// members the adapters use.
package com.vungle.warren;

import com.vungle.warren.AdConfig.AdSize;

/** Banner placements load per size; a loaded one can be played while its banner lives. */
public class Banners {
    private static String key(String placementId, AdSize adSize) {
        return placementId + "#" + adSize;
    }

    public static void loadBanner(String placementId, AdSize adSize, LoadAdCallback callback) {
        Vungle.load(key(placementId, adSize), placementId, callback);
    }

    public static boolean canPlayAd(String placementId, AdSize adSize) {
        return Vungle.isLoaded(key(placementId, adSize));
    }

    public static VungleBanner getBanner(String placementId, AdSize adSize, PlayAdCallback callback) {
        String key = key(placementId, adSize);
        return Vungle.isLoaded(key) ? new VungleBanner(placementId, key, callback) : null;
    }
}
