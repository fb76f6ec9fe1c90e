// Stand-in for the Unity Ads SDK, which is not to be had here: a plain local replacement with only
// the members the adapters use.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads placements once started with a game id, and plays a ready one through; over a finishing
 * Activity the show fails and finishes with ERROR. Every listener hears every placement's events;
 * an error's message is the placement id it is about.
 */
public class UnityAds {
    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        INITIALIZE_FAILED,
        INVALID_ARGUMENT,
        VIDEO_PLAYER_ERROR,
        INIT_SANITY_CHECK_FAIL,
        AD_BLOCKER_DETECTED,
        FILE_IO_ERROR,
        DEVICE_ID_ERROR,
        SHOW_ERROR,
        INTERNAL_ERROR
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final List<IUnityAdsListener> listeners = new ArrayList<>();
    private static final Set<String> ready = new HashSet<>();
    private static volatile String gameId;
    private static volatile boolean testMode;

    public static void setDebugMode(boolean debugMode) {
    }

    /**
     * Only records the id and mode; unlike the Unity Ads SDK, it starts no initialization.
     */
    public static void initialize(Activity activity, String gameId, boolean testMode, boolean enablePerPlacementLoad) {
        UnityAds.gameId = gameId;
        UnityAds.testMode = testMode;
    }

    /** The game id the SDK was started with, or null. */
    public static String getGameId() {
        return gameId;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static synchronized void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static synchronized void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    private static synchronized List<IUnityAdsListener> listeners() {
        return new ArrayList<>(listeners);
    }

    /**
     * Any non-empty placement is ready at once here once initialized; the Unity Ads SDK fetches an
     * ad first and can fail.
     */
    public static void load(String placementId) {
        HANDLER.post(() -> {
            if (gameId == null) {
                for (IUnityAdsListener listener : listeners()) {
                    listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, placementId);
                }
            } else if (TextUtils.isEmpty(placementId)) {
                for (IUnityAdsListener listener : listeners()) {
                    listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, placementId);
                }
            } else {
                synchronized (ready) {
                    ready.add(placementId);
                }
                for (IUnityAdsListener listener : listeners()) {
                    listener.onUnityAdsReady(placementId);
                }
            }
        });
    }

    public static boolean isReady(String placementId) {
        synchronized (ready) {
            return ready.contains(placementId);
        }
    }

    public static void show(Activity activity, String placementId) {
        boolean playable;
        synchronized (ready) {
            playable = ready.remove(placementId);
        }
        HANDLER.post(() -> {
            for (IUnityAdsListener listener : listeners()) {
                if (playable && activity.isFinishing()) {
                    listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId);
                    listener.onUnityAdsFinish(placementId, FinishState.ERROR);
                } else if (playable) {
                    listener.onUnityAdsStart(placementId);
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                } else {
                    listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId);
                }
            }
        });
    }
}
