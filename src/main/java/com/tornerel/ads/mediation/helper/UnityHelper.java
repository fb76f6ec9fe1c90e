/*
 * Static helpers for the Unity Ads adapter: reading game and placement ids from server extras,
 * starting the SDK once with TorneRel's debug and test flags for the Unity network, sending GDPR
 * consent metadata, and mapping Unity errors to AdError.
 */
package com.tornerel.ads.mediation.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import java.util.Map;

public class UnityHelper {
    private static final String TAG = "UnityHelper";
    private static final String KEY_GAME_ID = "game_id";
    private static final String KEY_PLACEMENT_ID = "placement_id";
    /**
     * Set before initialize is called, so later init calls return at once even if that first
     * initialize fails.
     */
    private static boolean mHasInit;

    /**
     * Returns null when the map has no game_id entry; a null map throws.
     */
    public static String getGameId(Map<String, String> serverExtra) {
        String gameId = serverExtra.get(KEY_GAME_ID);
        LogUtil.d(TAG, "game_id: " + gameId);
        return gameId;
    }

    public static String getPlacementId(Map<String, String> serverExtra) {
        String placementId = serverExtra.get(KEY_PLACEMENT_ID);
        LogUtil.d(TAG, "placement_id: " + placementId);
        return placementId;
    }

    public static synchronized void init(Activity activity, String gameId) {
        // An empty or null gameId returns without setting the flag, so a later call with a valid
        // id still initializes.
        if (mHasInit || TextUtils.isEmpty(gameId)) return;
        mHasInit = true;

        UnityAds.setDebugMode(isDebugMode());
        UnityAds.initialize(activity, gameId, isTestMode(), true);
    }

    private static boolean isDebugMode() {
        boolean isDebug = TorneRelAds.getDefault()
                .isNetworkDebugMode(Network.UNITY);
        LogUtil.d(TAG, "isDebugMode: " + isDebug);
        return isDebug;
    }

    private static boolean isTestMode() {
        boolean isTest = TorneRelAds.getDefault().isNetworkTestMode(Network.UNITY);
        LogUtil.d(TAG, "isTestMode: " + isTest);
        return isTest;
    }

    /**
     * Reads the consent flag at call time; any Exception or Error is printed and swallowed, so
     * callers never see a failure.
     */
    public static void setGdprConsent(Context context) {
        try {
            MetaData consentMetaData = new MetaData(context);
            consentMetaData.set("gdpr.consent", TorneRelAds.getDefault().isGdprConsent());
            consentMetaData.commit();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * A null error maps to INTERNAL_ERROR with a fixed note. Otherwise the enum name is appended,
     * so the cause is kept even when several errors share one TorneRel type.
     */
    public static AdError getAdError(UnityAds.UnityAdsError unityAdsError) {
        AdError adError;
        if (unityAdsError != null) {
            // For example AD_BLOCKER_DETECTED gives INVALID_REQUEST with "AD_BLOCKER_DETECTED"
            // appended; any value not listed falls to INTERNAL_ERROR.
            switch (unityAdsError) {
                case INITIALIZE_FAILED:
                case INVALID_ARGUMENT:
                case INIT_SANITY_CHECK_FAIL:
                case AD_BLOCKER_DETECTED:
                case DEVICE_ID_ERROR:
                    adError = AdError.INVALID_REQUEST();
                    break;

                default:
                    adError = AdError.INTERNAL_ERROR();
            }
            adError.appendError(unityAdsError.name());
        } else {
            adError = AdError.INTERNAL_ERROR();
            adError.appendError("Unity AdError Is Null");
        }
        return adError;
    }
}
