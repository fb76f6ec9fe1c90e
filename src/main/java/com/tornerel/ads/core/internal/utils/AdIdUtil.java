/*
 * Reads the advertising id on a background thread, stores each non-empty id in private shared
 * preferences and hands the answer back on the main thread. getCachedAdId reads the stored value
 * without contacting the service.
 */
package com.tornerel.ads.core.internal.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asks the advertising-id service off the main thread and remembers its last non-empty answer.
 */
public class AdIdUtil {
    private static final String PREFS_NAME = "tornerel_ads";
    private static final String KEY_AD_ID = "ad_id";
    /**
     * Fetches run one at a time, in call order, on this single shared thread.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface Callback {
        void onResult(String adId);
    }

    /**
     * The callback runs on the main thread, with null when the service fails.
     */
    public static void fetchAdId(final Context context, final Callback callback) {
        // Only the application context is held by the queued task.
        final Context appContext = context.getApplicationContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String adId = null;
                try {
                    // This blocking call is why the work runs off the main thread.
                    adId = AdvertisingIdClient.getAdvertisingIdInfo(appContext).getId();
                    // An empty id is still passed to the callback but not stored, so an earlier
                    // stored id survives.
                    if (!TextUtils.isEmpty(adId)) {
                        appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                                .edit().putString(KEY_AD_ID, adId).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String result = adId;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    /**
     * Null until some fetch has stored an id.
     */
    public static String getCachedAdId(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_AD_ID, null);
    }
}
