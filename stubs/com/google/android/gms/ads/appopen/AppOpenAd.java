// Stand-in for the Google Mobile Ads SDK, which is not to be had here: a plain local
// replacement with only the members the adapters use. 
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.StandIn;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

/**
 * An app open ad: shown once, full screen in its orientation, then dismissed. It fails to show over
 * an Activity that is finishing.
 */
public abstract class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    public static final int APP_OPEN_AD_ORIENTATION_LANDSCAPE = 2;

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback callback) {
        // This stub ignores the context and the request, so a load fails only when no ad unit id
        // is given; the SDK sends the request and can also fail with no fill or network errors.
        load(adUnitId, orientation, callback);
    }

    public static void load(Context context, String adUnitId, PublisherAdRequest request, int orientation,
                            AppOpenAdLoadCallback callback) {
        load(adUnitId, orientation, callback);
    }

    private static void load(String adUnitId, int orientation, AppOpenAdLoadCallback callback) {
        StandIn.post(() -> {
            if (StandIn.fills(adUnitId)) {
                callback.onAppOpenAdLoaded(new Impl(orientation));
            } else {
                callback.onAppOpenAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                        "Missing ad unit id", "com.google.android.gms.ads", null));
            }
        });
    }

    public abstract void show(Activity activity, FullScreenContentCallback callback);

    private static class Impl extends AppOpenAd {
        private final int orientation;

        Impl(int orientation) {
            this.orientation = orientation;
        }

        @Override
        public void show(Activity activity, FullScreenContentCallback callback) {
            if (activity.isFinishing()) {
                StandIn.post(() -> callback.onAdFailedToShowFullScreenContent(new com.google.android.gms.ads.AdError(
                        0, "The Activity is finishing", "com.google.android.gms.ads", null)));
                return;
            }
            activity.setRequestedOrientation(orientation == APP_OPEN_AD_ORIENTATION_PORTRAIT
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // In this stub, dismissed follows showed at once; in the SDK it comes only when the
            // user closes the ad.
            StandIn.post(() -> {
                callback.onAdShowedFullScreenContent();
                callback.onAdDismissedFullScreenContent();
            });
        }
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd appOpenAd) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError error) {
        }
    }
}
