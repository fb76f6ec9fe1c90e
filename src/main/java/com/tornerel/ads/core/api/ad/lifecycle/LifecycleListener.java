package com.tornerel.ads.core.api.ad.lifecycle;

import android.app.Activity;

/**
 * Hears the app's Activities resume and pause.
 */
public interface LifecycleListener {
    /**
     * Each call gets the Activity whose state changed.
     */
    void onResume(Activity activity);

    void onPause(Activity activity);
}
