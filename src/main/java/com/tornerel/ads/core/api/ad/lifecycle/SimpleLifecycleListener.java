/*
 * Gives both callbacks empty bodies, so a subclass overrides only the ones it needs.
 */
package com.tornerel.ads.core.api.ad.lifecycle;

import android.app.Activity;

public class SimpleLifecycleListener implements LifecycleListener {
    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }
}
