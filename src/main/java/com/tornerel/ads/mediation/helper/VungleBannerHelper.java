/*
 * Keeps one Vungle banner per placement id in a process-wide singleton, so the banner can be found
 * by id later and finished there.
 */
package com.tornerel.ads.mediation.helper;

import androidx.annotation.NonNull;

import com.tornerel.ads.core.api.utils.LogUtil;
import com.vungle.warren.VungleBanner;

import java.util.concurrent.ConcurrentHashMap;

public class VungleBannerHelper {
    private static final String TAG = "VungleBannerHelper";
    private static VungleBannerHelper sInstance;
    /**
     * ConcurrentHashMap throws NullPointerException for a null key or value, so putBanner needs
     * both the id and the banner non-null.
     */
    private ConcurrentHashMap<String, VungleBanner> mBannerMap;

    private VungleBannerHelper() {
        mBannerMap = new ConcurrentHashMap<>();
    }

    public static VungleBannerHelper getInstance() {
        if (sInstance == null) {
            synchronized (VungleBannerHelper.class) {
                if (sInstance == null) {
                    sInstance = new VungleBannerHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * A second put for the same placement replaces the stored banner; only the banner stored at
     * finish time is finished.
     */
    public synchronized void putBanner(@NonNull String placementId, VungleBanner vungleBanner) {
        LogUtil.d(TAG, "putBanner: " + placementId);
        mBannerMap.put(placementId, vungleBanner);
    }

    public void finishBanner(@NonNull String placementId) {
        LogUtil.d(TAG, "finishBanner: " + placementId);
        // remove is atomic, so if two finishBanner calls race on one id, only one gets the banner
        // and calls finishAd.
        VungleBanner vungleBanner = mBannerMap.remove(placementId);
        if (vungleBanner != null) {
            try {
                vungleBanner.finishAd();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }
}
