// Stand-in for the Chartboost SDK, which is not to be had here: a plain local replacement with only
// the members the adapters use.
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.Privacy.model.DataUseConsent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Started with an app id and signature, it tells its delegate didInitialize. Then it caches
 * interstitials and rewarded videos by location (an empty location is invalid) and plays a cached
 * one through; a rewarded video gives 15.
 */
public class Chartboost {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();
    private static final Map<String, DataUseConsent> consents = new HashMap<>();
    private static ChartboostDelegate delegate;
    private static volatile String appId;

    static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    static boolean isStarted() {
        return appId != null;
    }

    public static void startWithAppId(Context context, String appId, String appSignature) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSignature)) {
            return;
        }
        Chartboost.appId = appId;
        post(() -> {
            if (delegate != null) {
                delegate.didInitialize();
            }
        });
    }

    /** The app id the SDK was started with, or null. */
    public static String getAppId() {
        return appId;
    }

    /**
     * The level is ignored here; in the real SDK it sets how much is logged.
     */
    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static synchronized void addDataUseConsent(Context context, DataUseConsent consent) {
        consents.put(consent.getPrivacyStandard(), consent);
    }

    public static synchronized DataUseConsent getDataUseConsent(Context context, String privacyStandard) {
        return consents.get(privacyStandard);
    }

    public static synchronized ChartboostDelegate getDelegate() {
        return delegate;
    }

    public static synchronized void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    private static CBError.CBImpressionError cacheError(String location) {
        if (!isStarted()) {
            return CBError.CBImpressionError.SESSION_NOT_STARTED;
        }
        return TextUtils.isEmpty(location) ? CBError.CBImpressionError.INVALID_LOCATION : null;
    }

    private static boolean take(Set<String> cached, String location) {
        synchronized (cached) {
            return cached.remove(location);
        }
    }

    private static boolean has(Set<String> cached, String location) {
        synchronized (cached) {
            return cached.contains(location);
        }
    }

    /**
     * Here and in cacheRewardedVideo, any non-empty location caches once the SDK is started, with
     * no download, so no-fill and network failures never arise.
     */
    public static void cacheInterstitial(String location) {
        post(() -> {
            CBError.CBImpressionError error = cacheError(location);
            if (error != null) {
                delegate.didFailToLoadInterstitial(location, error);
                return;
            }
            synchronized (interstitials) {
                interstitials.add(location);
            }
            delegate.didCacheInterstitial(location);
        });
    }

    public static boolean hasInterstitial(String location) {
        return has(interstitials, location);
    }

    /**
     * No ad screen appears: every delegate step from willDisplay to didClose fires in one posted
     * task, where the real SDK reports them as the user sees and closes the ad.
     */
    public static void showInterstitial(String location) {
        boolean cached = take(interstitials, location);
        post(() -> {
            if (!cached) {
                delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                return;
            }
            delegate.willDisplayInterstitial(location);
            delegate.didDisplayInterstitial(location);
            delegate.didCompleteInterstitial(location);
            delegate.didDismissInterstitial(location);
            delegate.didCloseInterstitial(location);
        });
    }

    public static void cacheRewardedVideo(String location) {
        post(() -> {
            CBError.CBImpressionError error = cacheError(location);
            if (error != null) {
                delegate.didFailToLoadRewardedVideo(location, error);
                return;
            }
            synchronized (rewardedVideos) {
                rewardedVideos.add(location);
            }
            delegate.didCacheRewardedVideo(location);
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return has(rewardedVideos, location);
    }

    /**
     * As with interstitials, the whole playback is reported at once, and the reward is always 15.
     */
    public static void showRewardedVideo(String location) {
        boolean cached = take(rewardedVideos, location);
        post(() -> {
            if (!cached) {
                delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
                return;
            }
            delegate.willDisplayVideo(location);
            delegate.didDisplayRewardedVideo(location);
            delegate.didCompleteRewardedVideo(location, 15);
            delegate.didDismissRewardedVideo(location);
            delegate.didCloseRewardedVideo(location);
        });
    }
}
