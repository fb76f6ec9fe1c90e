// Stand-in for the Facebook Audience Network SDK, which is not to be had here: a plain local
// replacement with only the members the adapters use.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** The stand-in's own helper, not an SDK class: loads answer on the main looper. */
public final class StandIn {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    /** Fills a placement id, or fails it as an invalid placement when it is empty. */
    public static void load(Ad ad, String placementId, AdListener listener, Runnable onFill) {
        post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onError(ad, new AdError(AdError.INVALID_PLACEMENT_CODE, "Invalid placement id"));
            } else {
                onFill.run();
                listener.onAdLoaded(ad);
            }
        });
    }
}
