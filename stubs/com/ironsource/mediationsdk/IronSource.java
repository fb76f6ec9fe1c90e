// Stand-in for the IronSource SDK, which is not to be had here: a plain local replacement with only
// the members the adapters use.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Demand-only interstitials and rewarded videos by instance id, and banners. Loads before an app
 * key was given fail as an init failure; each event carries its instance id; callbacks come on
 * the main looper.
 */
public class IronSource {
    public enum AD_UNIT {
        REWARDED_VIDEO,
        INTERSTITIAL,
        OFFERWALL,
        BANNER
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Set<String> readyInterstitials = new HashSet<>();
    private static final Set<String> readyRewardedVideos = new HashSet<>();
    private static volatile String appKey;
    private static volatile boolean paused;
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedVideoListener;

    private static IronSourceError notInitialized() {
        return new IronSourceError(IronSourceError.ERROR_CODE_INIT_FAILED, "Init failed: no app key");
    }

    /**
     * Only a non-empty app key is stored here and the activity and ad units are ignored, whereas
     * the real SDK starts its network initialization.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        if (!TextUtils.isEmpty(appKey)) {
            IronSource.appKey = appKey;
        }
    }

    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
        init(activity, appKey, adUnits);
    }

    /** The consent shapes only what the real SDK collects. */
    public static void setConsent(boolean consent) {
    }

    public static void onResume(Activity activity) {
        paused = false;
    }

    public static void onPause(Activity activity) {
        paused = true;
    }

    /** Whether the app's Activity was last paused rather than resumed. */
    public static boolean isPaused() {
        return paused;
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    private static boolean take(Set<String> ready, String instanceId) {
        synchronized (ready) {
            return ready.remove(instanceId);
        }
    }

    /**
     * Once a key is set every load here succeeds without any network request, whereas the real SDK
     * can fail for lack of fill.
     */
    public static void loadISDemandOnlyInterstitial(String instanceId) {
        HANDLER.post(() -> {
            if (appKey == null) {
                interstitialListener.onInterstitialAdLoadFailed(instanceId, notInitialized());
                return;
            }
            synchronized (readyInterstitials) {
                readyInterstitials.add(instanceId);
            }
            interstitialListener.onInterstitialAdReady(instanceId);
        });
    }

    /**
     * No creative is displayed here, only opened then closed is reported, whereas the real SDK
     * shows a full-screen ad.
     */
    public static void showISDemandOnlyInterstitial(String instanceId) {
        boolean ready = take(readyInterstitials, instanceId);
        HANDLER.post(() -> {
            if (!ready) {
                interstitialListener.onInterstitialAdShowFailed(instanceId,
                        new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
                return;
            }
            interstitialListener.onInterstitialAdOpened(instanceId);
            interstitialListener.onInterstitialAdClosed(instanceId);
        });
    }

    public static void loadISDemandOnlyRewardedVideo(String instanceId) {
        HANDLER.post(() -> {
            if (appKey == null) {
                rewardedVideoListener.onRewardedVideoAdLoadFailed(instanceId, notInitialized());
                return;
            }
            synchronized (readyRewardedVideos) {
                readyRewardedVideos.add(instanceId);
            }
            rewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
        });
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        boolean ready = take(readyRewardedVideos, instanceId);
        HANDLER.post(() -> {
            if (!ready) {
                rewardedVideoListener.onRewardedVideoAdShowFailed(instanceId,
                        new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
                return;
            }
            // The reward comes without any video playing, whereas the real SDK rewards after the
            // user watches it.
            rewardedVideoListener.onRewardedVideoAdOpened(instanceId);
            rewardedVideoListener.onRewardedVideoAdRewarded(instanceId);
            rewardedVideoListener.onRewardedVideoAdClosed(instanceId);
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        HANDLER.post(() -> {
            if (appKey == null) {
                banner.getBannerListener().onBannerAdLoadFailed(notInitialized());
                return;
            }
            banner.fill();
            banner.getBannerListener().onBannerAdLoaded();
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner != null) {
            banner.removeAllViews();
        }
    }
}
