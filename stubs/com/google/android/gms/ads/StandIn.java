// Stand-in for the Google Mobile Ads SDK, which is not to be had here: a plain local
// replacement with only the members the adapters use. Its own helper, not an SDK class.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** Posts the stand-in's callbacks on the main looper, as the SDK calls back on the main thread. */
public final class StandIn {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    /** A request fills unless its ad unit id is missing. */
    public static boolean fills(String adUnitId) {
        return !TextUtils.isEmpty(adUnitId);
    }

    /** Answers a load: success, or both failure callbacks with an invalid request. */
    public static void answer(String adUnitId, AdListener listener, Runnable onFill) {
        post(() -> {
            if (fills(adUnitId)) {
                onFill.run();
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                listener.onAdFailedToLoad(LoadAdError.invalidRequest());
            }
        });
    }
}
