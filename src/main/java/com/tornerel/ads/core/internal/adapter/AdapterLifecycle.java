/*
 * Adapters add themselves from their constructor into a weak-keyed map. An adapter that is no
 * longer referenced elsewhere drops out without being removed. register hooks one instance into
 * the Application. Each resume or pause then takes a snapshot of the live adapters' listeners and
 * calls each one.
 */
package com.tornerel.ads.core.internal.adapter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tornerel.ads.core.api.ad.lifecycle.LifecycleListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Passes the app's Activity resume and pause to every live adapter's lifecycle listener.
 */
public class AdapterLifecycle implements Application.ActivityLifecycleCallbacks {
    /**
     * Used as a set; the values are unused. Iterating keySet still needs the map's own lock, which
     * listeners() takes.
     */
    private static final Map<Adapter, Boolean> adapters = Collections.synchronizedMap(new WeakHashMap<>());
    private static Application registeredApp;

    static void add(Adapter adapter) {
        adapters.put(adapter, Boolean.TRUE);
    }

    public static synchronized void register(Application app) {
        // A second call with the same Application is ignored, so callbacks are not doubled; a
        // different Application gets its own registration.
        if (registeredApp != app) {
            registeredApp = app;
            app.registerActivityLifecycleCallbacks(new AdapterLifecycle());
        }
    }

    /**
     * Copies the listeners under the lock so onResume and onPause run without holding it; adapters
     * whose listener is null are skipped.
     */
    private static List<LifecycleListener> listeners() {
        List<LifecycleListener> result = new ArrayList<>();
        synchronized (adapters) {
            for (Adapter adapter : adapters.keySet()) {
                LifecycleListener listener = adapter.getLifecycleListener();
                if (listener != null) {
                    result.add(listener);
                }
            }
        }
        return result;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (LifecycleListener listener : listeners()) {
            listener.onResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (LifecycleListener listener : listeners()) {
            listener.onPause(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
