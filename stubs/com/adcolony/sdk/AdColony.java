// Stand-in for the AdColony SDK, which is not to be had here: a plain local replacement with only the
// members the adapters use.
package com.adcolony.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Configured with an app id and its zones; a request for a configured zone fills, any other is not
 * filled. A reward listener serves the next show.
 */
public class AdColony {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Set<String> zones = new HashSet<>();
    private static Application application;
    private static AdColonyAppOptions appOptions;
    private static AdColonyRewardListener rewardListener;

    static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static boolean configure(Application app, AdColonyAppOptions options, String appId, String... zoneIds) {
        application = app;
        appOptions = options;
        synchronized (zones) {
            zones.clear();
            zones.addAll(Arrays.asList(zoneIds));
        }
        return true;
    }

    /** The options of the last configure, or null. */
    public static AdColonyAppOptions getAppOptions() {
        return appOptions;
    }

    private static boolean configured(String zoneId) {
        synchronized (zones) {
            return zones.contains(zoneId);
        }
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        post(() -> {
            if (configured(zoneId)) {
                listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
            } else {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            }
        });
        return true;
    }

    public static boolean requestAdView(String zoneId, AdColonyAdViewListener listener, AdColonyAdSize size) {
        post(() -> {
            if (configured(zoneId)) {
                listener.onRequestFilled(new AdColonyAdView(application, zoneId, listener, size));
            } else {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            }
        });
        return true;
    }

    public static synchronized boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    static synchronized AdColonyRewardListener takeRewardListener() {
        AdColonyRewardListener listener = rewardListener;
        rewardListener = null;
        return listener;
    }
}
