// Stand-in for the Fyber (Inneractive) SDK, which is not to be had here: a plain local replacement
// with only the members the adapters use.
package com.fyber.inneractive.sdk.external;

import android.content.Context;

public class InneractiveAdManager {
    private static volatile String appId;
    private static volatile boolean gdprConsent;

    public static void initialize(Context context, String appId) {
        InneractiveAdManager.appId = appId;
    }

    public static boolean wasInitialized() {
        return appId != null;
    }

    /** The app id the SDK was started with, or null. */
    public static String getAppId() {
        return appId;
    }

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static boolean getGdprConsent() {
        return gdprConsent;
    }

    public static void setLogLevel(int level) {
    }
}
