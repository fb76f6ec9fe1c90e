/*
 * Wraps the Google app open ad as this library's CustomSplash. The constructor, for an Activity
 * context only, reads the ad unit and orientation from the line item's server extras and builds
 * the load callback that subclasses pass to AppOpenAd.load. A loaded ad is stored, and getAdView
 * later shows it full screen, reporting show and close events to the splash listener. Calls must
 * go load first, then getAdView, which shows the ad at most once per object.
 */
package com.tornerel.ads.mediation.splash;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomSplash;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;
import com.tornerel.ads.mediation.helper.GoogleAdMode;

abstract class BaseGoogleSplash extends CustomSplash {
    Context mContext;
    String mAdUnitId;
    /**
     * Holds one of the AppOpenAd orientation constants, chosen from the configured splash
     * orientation.
     */
    int mOrientation;
    AppOpenAd.AppOpenAdLoadCallback mLoadCallback;
    /**
     * Set by the first getAdView call so the ad is shown at most once.
     */
    private boolean mHasShown;
    private AppOpenAd mAppOpenAd;

    BaseGoogleSplash(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // For any other context the fields keep their defaults of null and zero; subclasses check
        // the context type again before loading.
        if (!(context instanceof Activity)) return;

        mContext = context;
        GoogleAdHelper.init(context);
        mAdUnitId = GoogleAdHelper.getAdUnitId(lineItem.getServerExtras());

        // A configured splash orientation of 0 means portrait, anything else landscape
        mOrientation = GoogleAdHelper.getSplashOrientation(lineItem.getServerExtras()) == GoogleAdMode.SplashOrientation.PORTRAIT
                ? AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT : AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE;
        // Each callback reports to the splash listener; a load error is converted to the library's
        // error type before it is passed on.
        mLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAppOpenAdLoaded(AppOpenAd appOpenAd) {
                LogUtil.d(TAG, "onAppOpenAdLoaded");
                // getAdView shows this stored ad, so the load must finish before getAdView is
                // called.
                mAppOpenAd = appOpenAd;
                getSplashAdListener().onAdLoaded();
            }

            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                LogUtil.e(TAG, "onAppOpenAdFailedToLoad: " +
                        GoogleAdHelper.getAdErrorDesc(loadAdError));
                getSplashAdListener().onAdFailedToLoad(GoogleAdHelper.getAdError(loadAdError));
            }
        };
    }

    @Override
    protected void destroy() {

    }

    @Override
    public String getMediationVersion() {
        return "19.4.0.0";
    }

    @Override
    protected View getAdView() {
        if (mHasShown) {
            return null;
        }
        // Set before showing, so a later call returns at once even if this show fails.
        mHasShown = true;
        // The app open ad shows itself full screen, so no view is handed back
        mAppOpenAd.show((Activity) mContext, new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                LogUtil.d(TAG, "onAdShowedFullScreenContent");
                getSplashAdListener().onAdShown();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // A failed show is reported as a close, so the splash flow ends.
                LogUtil.e(TAG, "onAdFailedToShowFullScreenContent: " + GoogleAdHelper.getAdErrorDesc(adError));
                getSplashAdListener().onAdClosed();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                LogUtil.d(TAG, "onAdDismissedFullScreenContent");
                // Dismissal and failed show both end in onAdClosed, so the listener sees a single
                // close in either case.
                getSplashAdListener().onAdClosed();
            }
        });
        return null;
    }
}
