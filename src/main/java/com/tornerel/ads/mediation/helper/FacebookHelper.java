/*
 * Static helpers for the Facebook Audience Network adapters. They read the placement, the app id
 * and integer display modes from the extra-data map, start the SDK with debug and test settings
 * taken from the core, check whether the Facebook app is present, and translate Audience Network
 * error codes into core AdError categories. init and hasFacebookInstalled are both synchronized on
 * the class, so their bodies never run at the same time as each other. The install check is
 * computed once and cached in a static field.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.mediation.networkconfig.FacebookGlobalConfig;

import java.util.Map;

public class FacebookHelper {

    private static final String TAG = "FacebookHelper";
    /**
     * The app id is read from the dotted key "header_bidding.app_id", unlike the placement id,
     * which uses a bare key.
     */
    private static final String KEY_APP_ID = "header_bidding." + "app_id";
    private static final String KEY_PLACEMENT_ID = "placement_id";
    private static final String KEY_NATIVE_MODE = "native_mode";
    private static final String KEY_FEEDLIST_MODE = "feedlist_mode";

    @Deprecated
    private static final String KEY_PLATFORM_ID = "header_bidding." + "platform_id";

    /**
     * Tri-state cache for hasFacebookInstalled: -1 means not yet checked, 1 means installed and 0
     * means not installed.
     */
    private static int sHasFacebookInstalled = -1;

    public static String getPlacementId(Map<String, String> extraData) {
        String placement_id = extraData.get(KEY_PLACEMENT_ID);
        LogUtil.d(TAG, "placement_id: " + placement_id);
        return placement_id;
    }

    /**
     * Missing, empty or blank values give 0. Otherwise the trimmed text is parsed, so " 2 " gives
     * 2. Non-numeric text makes Integer.parseInt throw NumberFormatException, which is not caught
     * here.
     */
    public static int getNativeMode(Map<String, String> extraData) {
        String nativeModeStr = extraData.get(KEY_NATIVE_MODE);
        int nativeMode = 0;
        if (nativeModeStr != null && !TextUtils.isEmpty(nativeModeStr.trim())) {
            nativeMode = Integer.parseInt(nativeModeStr.trim());
        }
        LogUtil.d(TAG, "native_mode: " + nativeMode);
        return nativeMode;
    }

    /**
     * Uses the same parsing rules as getNativeMode, applied to the feedlist_mode key.
     */
    public static int getFeedListMode(Map<String, String> extraData) {
        String feedListModeStr = extraData.get(KEY_FEEDLIST_MODE);
        int feedListMode = 0;
        if (feedListModeStr != null && !TextUtils.isEmpty(feedListModeStr.trim())) {
            feedListMode = Integer.parseInt(feedListModeStr.trim());
        }
        LogUtil.d(TAG, "feedlist_mode: " + feedListMode);
        return feedListMode;
    }

    public static String getAppId(Map<String, String> extraData) {
        String app_id = extraData.get(KEY_APP_ID);
        LogUtil.d(TAG, KEY_APP_ID + ": " + app_id);
        return app_id;
    }

    /**
     * Does nothing once the SDK reports it is initialized. Debug mode turns on the SDK debugger
     * and the debug-build flag. Test mode is set on each start, whether true or false. The global
     * config is only looked up and logged, never applied. The init listener only logs the outcome,
     * so callers are not told whether initialization succeeded.
     */
    public synchronized static void init(Context context) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            if (isDebugMode()) {
                AdSettings.turnOnSDKDebugger(context);
                AdSettings.setDebugBuild(true);
            }
            AdSettings.setTestMode(isTestMode());
            FacebookGlobalConfig facebookGlobalConfig = NetworkConfigs.getGlobalNetworkConfig(FacebookGlobalConfig.class);
            if (facebookGlobalConfig != null) {
                LogUtil.d(TAG, "Has FacebookGlobalConfig");
            } else {
                LogUtil.d(TAG, "Don't Has FacebookGlobalConfig");
            }
            AudienceNetworkAds
                    .buildInitSettings(context)
                    .withInitListener(new AudienceNetworkAds.InitListener() {
                        @Override
                        public void onInitialized(AudienceNetworkAds.InitResult initResult) {
                            // A null result is logged as an error rather than dereferenced.
                            if (initResult != null) {
                                if (initResult.isSuccess()) {
                                    LogUtil.d(TAG, "onInitialized Success, Message: " + initResult.getMessage());
                                } else {
                                    LogUtil.e(TAG, "onInitialized Failed, Message: " + initResult.getMessage());
                                }
                            } else {
                                LogUtil.e(TAG, "onInitialized, initResult is null");
                            }
                        }
                    })
                    .initialize();
        }
    }

    static boolean isDebugMode() {
        boolean networkDebugMode = TorneRelAds.getDefault().isNetworkDebugMode(Network.FACEBOOK);
        LogUtil.d(TAG, "isDebugMode: " + networkDebugMode);
        return networkDebugMode;
    }

    static boolean isTestMode() {
        boolean networkTestMode = TorneRelAds.getDefault().isNetworkTestMode(Network.FACEBOOK);
        LogUtil.d(TAG, "isTestMode: " + networkTestMode);
        return networkTestMode;
    }

    /**
     * The first call asks the package manager and stores the answer. Later calls return the cached
     * answer even if the app has been installed or removed since then.
     */
    public synchronized static boolean hasFacebookInstalled(Context context) {
        if (sHasFacebookInstalled == -1) {
            sHasFacebookInstalled = (hasInstalled(context, "com.facebook.katana") ? 1 : 0);
        }
        return sHasFacebookInstalled == 1;
    }

    /**
     * Any Exception or Error from getPackageInfo, such as the package not being found, leaves info
     * null and yields false. An installed but disabled package also yields false; the default and
     * enabled states count as installed.
     */
    private static boolean hasInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(packageName, 0);
        } catch (Exception | Error e) {
        }
        // The package must exist and must not be disabled to count as installed.
        boolean installed = (info != null)
                && (pm.getApplicationEnabledSetting(packageName) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        LogUtil.d(TAG, "Facebook installed: " + installed);
        return installed;
    }

    public static com.tornerel.ads.core.api.listener.AdError getFacebookNotInstalledError() {
        return com.tornerel.ads.core.api.listener.AdError.INVALID_REQUEST().appendError("Facebook ads can't be load when Facebook App has't installed");
    }

    /**
     * Maps numeric codes to core categories: 1000 becomes NETWORK_ERROR, 1001 NO_FILL, 2009
     * TIMEOUT, the listed group INVALID_REQUEST, and any other code INTERNAL_ERROR. The numeric
     * code and message are appended, so code 1001 yields NO_FILL carrying both. A null input
     * yields INTERNAL_ERROR with a fixed message.
     */
    public static com.tornerel.ads.core.api.listener.AdError getAdError(com.facebook.ads.AdError facebookAdError) {
        com.tornerel.ads.core.api.listener.AdError adError;
        if (facebookAdError != null) {
            // Audience Network error codes
            switch (facebookAdError.getErrorCode()) {
                case 1000:
                    adError = com.tornerel.ads.core.api.listener.AdError.NETWORK_ERROR();
                    break;
                case 1001:
                    adError = com.tornerel.ads.core.api.listener.AdError.NO_FILL();
                    break;
                case 1002:
                case 1203:
                case 2000:
                case 2001:
                case 2003:
                case 2004:
                case 2006:
                case 6001:
                case 6002:
                case 7003:
                case 7005:
                case 7006:
                    adError = com.tornerel.ads.core.api.listener.AdError.INVALID_REQUEST();
                    break;
                case 2009:
                    adError = com.tornerel.ads.core.api.listener.AdError.TIMEOUT();
                    break;
                default:
                    adError = com.tornerel.ads.core.api.listener.AdError.INTERNAL_ERROR();
                    break;
            }
            adError.appendError(facebookAdError.getErrorCode(), facebookAdError.getErrorMessage());
        } else {
            adError = com.tornerel.ads.core.api.listener.AdError.INTERNAL_ERROR();
            adError.appendError("Facebook AdError Is Null");
        }
        return adError;
    }
}
