// Stand-in for the AppLovin SDK, which is not to be had here: a plain local replacement with only
// the members the adapters use.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

/** The stand-in's own ad and helper, not an SDK class. */
public class StandInAd implements AppLovinAd {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    public static final int INVALID_ZONE = -7;
    public static final int INVALID_TOKEN = -8;

    private boolean shown;

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public synchronized boolean isShown() {
        return shown;
    }

    public synchronized void markShown() {
        shown = true;
    }
}
