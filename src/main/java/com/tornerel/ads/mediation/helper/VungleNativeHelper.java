/*
 * Keeps one Vungle native ad per placement id in a process-wide singleton, so the ad can later be
 * found by id and its display ended.
 */
package com.tornerel.ads.mediation.helper;

import androidx.annotation.NonNull;

import com.tornerel.ads.core.api.utils.LogUtil;
import com.vungle.warren.VungleNativeAd;

import java.util.concurrent.ConcurrentHashMap;

public class VungleNativeHelper {
    private static final String TAG = "VungleNativeHelper";
    private static VungleNativeHelper sInstance;
    /**
     * ConcurrentHashMap rejects null keys and values with NullPointerException, so putNative needs
     * a non-null id and ad.
     */
    private ConcurrentHashMap<String, VungleNativeAd> mNativeAdMap;

    private VungleNativeHelper() {
        mNativeAdMap = new ConcurrentHashMap<>();
    }

    public static VungleNativeHelper getInstance() {
        if (sInstance == null) {
            synchronized (VungleNativeHelper.class) {
                if (sInstance == null) {
                    sInstance = new VungleNativeHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * A later put for the same placement replaces the stored ad; finishNative reaches only the one
     * stored at that time.
     */
    public synchronized void putNative(@NonNull String placementId, VungleNativeAd vungleNativeAd) {
        LogUtil.d(TAG, "putNative: " + placementId);
        mNativeAdMap.put(placementId, vungleNativeAd);
    }

    public void finishNative(@NonNull String placementId) {
        LogUtil.d(TAG, "finishNative: " + placementId);
        // remove is atomic, so when two finishNative calls race on one id, only one of them gets
        // the ad.
        VungleNativeAd nativeAd = mNativeAdMap.remove(placementId);
        if (nativeAd != null) {
            try {
                // Any Exception or Error thrown while ending the display is printed and dropped.
                nativeAd.finishDisplayingAd();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }
}
