// Stand-in for the Vungle SDK, which is not to be had here: a plain local replacement with only the
// members the adapters use.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Starts once (on the main looper) and then loads placements: an empty placement is not found, a
 * load before the start fails as not initialized. A load of a placement that is already loading
 * joins it: all its callers hear of the one ad, which can be played once.
 */
public class Vungle {
    public enum Consent {
        OPTED_IN,
        OPTED_OUT
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static final Map<String, List<LoadAdCallback>> loading = new HashMap<>();
    private static volatile boolean initialized;
    private static String appId;

    static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    /**
     * Always succeeds here and ignores settings; the Vungle SDK starts over the network and may
     * call onError.
     */
    public static void init(String appId, Context context, InitCallback callback, VungleSettings settings) {
        Vungle.appId = appId;
        StandInContext.set(context);
        post(() -> {
            initialized = true;
            callback.onSuccess();
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** The app id the SDK was started with. */
    public static String getAppId() {
        return appId;
    }

    /** The consent shapes only what the real SDK collects. */
    public static void updateConsentStatus(Consent status, String version) {
    }

    static void load(String key, String placementId, LoadAdCallback callback) {
        synchronized (loaded) {
            List<LoadAdCallback> waiting = loading.computeIfAbsent(key, k -> new ArrayList<>());
            waiting.add(callback);
            if (waiting.size() > 1) {
                return;
            }
        }
        post(() -> {
            List<LoadAdCallback> callbacks;
            synchronized (loaded) {
                callbacks = loading.remove(key);
                if (initialized && !TextUtils.isEmpty(placementId)) {
                    loaded.add(key);
                }
            }
            for (LoadAdCallback waiting : callbacks) {
                if (!initialized) {
                    waiting.onError(placementId, new VungleException(VungleException.VUNGLE_NOT_INTIALIZED));
                } else if (TextUtils.isEmpty(placementId)) {
                    waiting.onError(placementId, new VungleException(VungleException.PLACEMENT_NOT_FOUND));
                } else {
                    waiting.onAdLoad(placementId);
                }
            }
        });
    }

    static boolean isLoaded(String key) {
        synchronized (loaded) {
            return loaded.contains(key);
        }
    }

    static boolean consume(String key) {
        synchronized (loaded) {
            return loaded.remove(key);
        }
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        load(placementId, placementId, callback);
    }

    public static void loadAd(String placementId, AdConfig config, LoadAdCallback callback) {
        load(placementId, placementId, callback);
    }

    public static boolean canPlayAd(String placementId) {
        return isLoaded(placementId);
    }

    /** Plays the loaded ad through: start, then end, completed. */
    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        // Shows nothing here, unlike the Vungle SDK, which opens a full-screen ad.
        boolean playable = consume(placementId);
        post(() -> {
            if (playable) {
                callback.onAdStart(placementId);
                callback.onAdEnd(placementId, true, false);
            } else {
                callback.onError(placementId, new VungleException(VungleException.AD_UNABLE_TO_PLAY));
            }
        });
    }

    /** The loaded placement as a native ad, or null when it is not loaded. */
    public static VungleNativeAd getNativeAd(String placementId, AdConfig config, PlayAdCallback callback) {
        return consume(placementId) ? new VungleNativeAd(placementId, callback) : null;
    }
}
