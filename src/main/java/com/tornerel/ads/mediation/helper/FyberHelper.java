/*
 * Static helpers for the Fyber adapters built on InneractiveAdManager. They read app and spot ids
 * from the extra-data map, start the SDK once per process, forward the core GDPR consent flag, and
 * translate Inneractive error codes into core AdError categories with the code text appended.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;
import android.text.TextUtils;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.Map;

public class FyberHelper {

    private static final String TAG = "FyberHelper";
    private static final String KEY_APPID = "app_id";
    private static final String KEY_SPOTID = "spot_id";

    private static String getAppId(Map<String, String> extraData) {
        String app_id = extraData.get(KEY_APPID);
        LogUtil.d(TAG, "app_id: " + app_id);
        return app_id;
    }

    public static String getSpotId(Map<String, String> extraData) {
        String spot_id = extraData.get(KEY_SPOTID);
        LogUtil.d(TAG, "spot_id: " + spot_id);
        return spot_id;
    }

    /**
     * Returns at once if the SDK already reports it was initialized. A null or empty app id
     * silently skips initialization and leaves the SDK unstarted. The log level is changed only
     * after initialize has been called, and only in debug mode.
     */
    public static void init(Context context, Map<String, String> extraData) {
        if (InneractiveAdManager.wasInitialized()) {
            return;
        }
        String appId = getAppId(extraData);
        if (!TextUtils.isEmpty(appId)) {
            InneractiveAdManager.initialize(context, appId);
            if (isDebugMode()) {
                InneractiveAdManager.setLogLevel(0);
            }
        }
    }

    private static boolean isDebugMode() {
        boolean networkDebugMode = TorneRelAds.getDefault().isNetworkDebugMode(Network.FYBER);
        LogUtil.d(TAG, "isDebugMode: " + networkDebugMode);
        return networkDebugMode;
    }

    /**
     * 设置GDPR信息
     */
    public static void setGdprConsent() {
        // Passes the core consent flag straight through, so both true and false are sent to the
        // SDK.
        boolean gdprConsent = TorneRelAds.getDefault().isGdprConsent();
        InneractiveAdManager.setGdprConsent(gdprConsent);
    }

    /**
     * Timeouts map to TIMEOUT, connection errors to NETWORK_ERROR and NO_FILL to NO_FILL.
     * Configuration or input problems, including SDK_INTERNAL_ERROR, map to INVALID_REQUEST.
     * Server, cancellation and content codes, and any unlisted code, map to INTERNAL_ERROR. For
     * example, LOAD_TIMEOUT yields TIMEOUT with the code's toString appended, while null yields
     * INTERNAL_ERROR with a fixed message.
     */
    public static com.tornerel.ads.core.api.listener.AdError getAdError(InneractiveErrorCode inneractiveErrorCode) {
        com.tornerel.ads.core.api.listener.AdError adError;
        if (inneractiveErrorCode != null) {
            switch (inneractiveErrorCode) {
                case CONNECTION_TIMEOUT:
                case LOAD_TIMEOUT:
                    adError = com.tornerel.ads.core.api.listener.AdError.TIMEOUT();
                    break;
                case SDK_INTERNAL_ERROR:
                case UNKNOWN_APP_ID:
                case INVALID_INPUT:
                case NATIVE_ADS_NOT_SUPPORTED_FOR_OS:
                case ERROR_CONFIGURATION_MISMATCH:
                case SPOT_DISABLED:
                    adError = com.tornerel.ads.core.api.listener.AdError.INVALID_REQUEST();
                    break;
                case CONNECTION_ERROR:
                    adError = com.tornerel.ads.core.api.listener.AdError.NETWORK_ERROR();
                    break;
                case SERVER_INTERNAL_ERROR:
                case SERVER_INVALID_RESPONSE:
                case CANCELLED:
                case ERROR_CODE_NATIVE_VIDEO_NOT_SUPPORTED:
                case NON_SECURE_CONTENT_DETECTED:
                    adError = com.tornerel.ads.core.api.listener.AdError.INTERNAL_ERROR();
                    break;
                case NO_FILL:
                    adError = com.tornerel.ads.core.api.listener.AdError.NO_FILL();
                    break;
                default:
                    adError = com.tornerel.ads.core.api.listener.AdError.INTERNAL_ERROR();
                    break;
            }
            adError.appendError(inneractiveErrorCode.toString());
        } else {
            adError = com.tornerel.ads.core.api.listener.AdError.INTERNAL_ERROR();
            adError.appendError("InneractiveErrorCode Is Null");
        }
        return adError;
    }
}
