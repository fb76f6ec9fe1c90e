/*
 * Shared helpers for the Google Mobile Ads adapters: a one-time SDK start-up, readers for
 * per-placement settings in the server extras map, request builders that apply the consent flag,
 * and translation of SDK errors. init merges test device ids from the AdMob and DFP global configs
 * into the request configuration before starting the SDK. Consent is read from the default
 * TorneRelAds instance each time a request is built, so a change affects only later requests.
 * Error codes fold into the core AdError categories with the raw code kept.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.mediation.networkconfig.AdMobGlobalConfig;
import com.tornerel.ads.mediation.networkconfig.DFPGlobalConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GoogleAdHelper {
    private static final String TAG = "GoogleAdHelper";
    private static final String KEY_ADUNIT_ID = "adunit_id";
    private static final String KEY_BANNER_MODE = "banner_mode";
    private static final String KEY_SPLASH_ORIENTATION = "splash_orientation";
    @Deprecated
    private static final String KEY_APP_ID = "app_id";
    /**
     * One-shot flag for init; it is set before SDK start-up begins rather than when the completion
     * callback fires, and is never reset.
     */
    private static boolean mInitializationCompleted;

    /**
     * The completion callback only logs and nothing waits on it, so init returns before the SDK
     * has finished starting.
     */
    public static void init(Context context) {
        if (mInitializationCompleted) return;
        mInitializationCompleted = true;
        RequestConfiguration configuration = new RequestConfiguration.Builder()
                .setTestDeviceIds(getDeviceIdsFromNetworkConfig())
                .build();
        MobileAds.setRequestConfiguration(configuration);
        MobileAds.initialize(context.getApplicationContext(),
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus status) {
                        LogUtil.d(TAG, "onInitializationComplete");
                    }
                });
    }


    /**
     * AdMob ids come first, then DFP ids, in one list; duplicates across the two configs are kept.
     * A missing config or a null or empty list adds nothing, so the result may be empty but is
     * never null.
     */
    private static List<String> getDeviceIdsFromNetworkConfig() {
        List<String> deviceIds = new ArrayList<>();
        AdMobGlobalConfig adMobGlobalConfig = NetworkConfigs.getGlobalNetworkConfig(AdMobGlobalConfig.class);
        if (null != adMobGlobalConfig) {
            LogUtil.d(TAG, "");
            List<String> admobTestDeviceList = adMobGlobalConfig.getTestDeviceList();
            if (null != admobTestDeviceList && !admobTestDeviceList.isEmpty()) {
                LogUtil.d(TAG, "add AdMob Test Device: " + Arrays.toString(admobTestDeviceList.toArray()));
                deviceIds.addAll(admobTestDeviceList);
            }
        }
        DFPGlobalConfig dfpGlobalConfig = NetworkConfigs.getGlobalNetworkConfig(DFPGlobalConfig.class);
        if (null != dfpGlobalConfig) {
            List<String> dfpTestDeviceList = dfpGlobalConfig.getTestDeviceList();
            if (null != dfpTestDeviceList && !dfpTestDeviceList.isEmpty()) {
                LogUtil.d(TAG, "add DFP Test Device" + Arrays.toString(dfpTestDeviceList.toArray()));
                deviceIds.addAll(dfpTestDeviceList);
            }
        }
        return deviceIds;
    }

    /**
     * Returns the raw value, null when the key is absent; no trimming or validation is done.
     */
    public static String getAdUnitId(Map<String, String> serverExtras) {
        String adUnitId = serverExtras.get(KEY_ADUNIT_ID);
        LogUtil.d(TAG, KEY_ADUNIT_ID + ": " + adUnitId);
        return adUnitId;
    }

    /**
     * A missing or blank value falls back to BANNER (0); otherwise the trimmed text is parsed,
     * e.g. " 1 " gives ADAPTIVE_BANNER. Non-numeric text makes Integer.parseInt throw
     * NumberFormatException, and there is no range check, so "7" returns 7.
     */
    public static int getBannerMode(Map<String, String> serverExtras) {
        String bannerModeStr = serverExtras.get(KEY_BANNER_MODE);
        int bannerMode = GoogleAdMode.BannerMode.BANNER;
        if (null != bannerModeStr && !TextUtils.isEmpty(bannerModeStr.trim())) {
            bannerMode = Integer.parseInt(bannerModeStr.trim());
        }
        LogUtil.d(TAG, KEY_BANNER_MODE + ": " + bannerMode);
        return bannerMode;
    }

    /**
     * Same rules as getBannerMode with PORTRAIT (0) as the default; the log labels every other
     * value, including unexpected numbers, as Landscape.
     */
    public static int getSplashOrientation(Map<String, String> serverExtras) {
        String splashOrientationStr = serverExtras.get(KEY_SPLASH_ORIENTATION);
        int splashOrientation = GoogleAdMode.SplashOrientation.PORTRAIT;
        if (null != splashOrientationStr && !TextUtils.isEmpty(splashOrientationStr.trim())) {
            splashOrientation = Integer.parseInt(splashOrientationStr.trim());
        }
        LogUtil.d(TAG, KEY_SPLASH_ORIENTATION + ": " + splashOrientation + ", " +
                (splashOrientation == GoogleAdMode.SplashOrientation.PORTRAIT ? "Portrait" : "Landscape"));
        return splashOrientation;
    }

    /**
     * Only the no-consent path attaches the bundle, putting npa=1 under the AdMob adapter's
     * network extras, which asks for non-personalized ads.
     */
    public static AdRequest getAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();

        Bundle extras = new Bundle();

        if (!TorneRelAds.getDefault().isGdprConsent()) {
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            LogUtil.d(TAG, "request NPA");
        } else {
            extras.putString("npa", "0");
            LogUtil.d(TAG, "request PA");
        }
        return builder.build();
    }

    /**
     * Publisher variant of getAdRequest: the npa=1 extras bundle is created and attached only when
     * consent is missing; with consent the builder is left untouched.
     */
    public static PublisherAdRequest getPublisherAdRequest() {
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();

        if (!TorneRelAds.getDefault().isGdprConsent()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            LogUtil.d(TAG, "request NPA");
        } else {
            LogUtil.d(TAG, "request PA");
        }
        return builder.build();
    }

    /**
     * Recurses through getCause, wrapping each nested error in brackets on its own lines;
     * recursion stops at the first error whose cause is null.
     */
    public static String getAdErrorDesc(AdError error){
        return "Code: " + error.getCode()
                + ", Message: " + error.getMessage()
                + ", Domain: " + error.getDomain()
                + (error.getCause() != null ? ", Cause: [\n" + getAdErrorDesc(error.getCause()) + "\n]" : "");
    }

    /**
     * getAdError(int) already appends the code, then the code is appended again together with the
     * SDK message.
     */
    public static com.tornerel.ads.core.api.listener.AdError getAdError(AdError error){
        return getAdError(error.getCode()).appendError(error.getCode(), error.getMessage());
    }

    /**
     * NO_FILL, NETWORK_ERROR and INVALID_REQUEST follow the matching AdRequest codes, with
     * APP_ID_MISSING also counted as an invalid request; any other code becomes INTERNAL_ERROR.
     */
    public static com.tornerel.ads.core.api.listener.AdError getAdError(int errorCode) {
        switch (errorCode){
            case AdRequest.ERROR_CODE_NO_FILL:
                return com.tornerel.ads.core.api.listener.AdError.NO_FILL().appendError(errorCode);
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return com.tornerel.ads.core.api.listener.AdError.NETWORK_ERROR().appendError(errorCode);
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
            case AdRequest.ERROR_CODE_APP_ID_MISSING:
                return com.tornerel.ads.core.api.listener.AdError.INVALID_REQUEST().appendError(errorCode);
            default:
                return com.tornerel.ads.core.api.listener.AdError.INTERNAL_ERROR().appendError(errorCode);
        }
    }
}
