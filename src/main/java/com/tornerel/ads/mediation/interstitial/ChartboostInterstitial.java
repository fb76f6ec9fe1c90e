/*
 * Bridges Chartboost's location-based, delegate-driven interstitials to CustomInterstitial. loadAd
 * registers the delegate; didInitialize then marks loading, sets data-use consent and caches an
 * interstitial for the location, and the cache or failure callback reports the load once. show
 * sets mIsShowing and asks Chartboost to show the location. Display, click and dismiss or close
 * callbacks are forwarded only while that flag is set, and a dismiss or close unregisters the
 * delegate. Every callback first checks that its location matches mLocation, since each callback
 * carries the location it concerns.
 */
package com.tornerel.ads.mediation.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.mediation.helper.ChartboostHelper;

public class ChartboostInterstitial extends CustomInterstitial {
    private ChartboostDelegate mDelegate;
    private Context mContext;
    private String mLocation;
    /**
     * Raised when didInitialize starts caching and cleared by the first matching cache or failure
     * callback, so each cache request reports one result.
     */
    private boolean mIsLoading;
    /**
     * Set by show and cleared on dismiss or close. It separates display-time callbacks from
     * load-time ones.
     */
    private boolean mIsShowing;

    public ChartboostInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        mLocation = ChartboostHelper.getLocation(lineItem.getServerExtras());
        ChartboostHelper.init(context, lineItem.getServerExtras());
        mDelegate = new ChartboostDelegate() {
            @Override
            public void didInitialize() {
                LogUtil.d(TAG, "didInitialize");
                // The flag is raised before caching so the cache callback is accepted, and consent
                // is set before the request is made.
                mIsLoading = true;
                ChartboostHelper.setPIDataUseConsent(mContext);
                Chartboost.cacheInterstitial(mLocation);
            }

            @Override
            public void didCacheInterstitial(String location) {
                if (isSameLocation(location) && mIsLoading) {
                    LogUtil.d(TAG, "didCacheInterstitial");
                    mIsLoading = false;
                    getAdListener().onAdLoaded();
                }
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                if (isSameLocation(location)) {
                    if (mIsLoading) {
                        LogUtil.e(TAG, "didFailToLoadInterstitial, error: " + error.name());
                        mIsLoading = false;
                        getAdListener().onAdFailedToLoad(ChartboostHelper.getAdError(error));
                    } else if (mIsShowing) {
                        LogUtil.e(TAG, "didFailToLoadInterstitial when showing, error: " + error.name());
                    }
                }
            }

            @Override
            public void willDisplayInterstitial(String location) {
                if (isSameLocation(location) && mIsShowing) {
                    LogUtil.d(TAG, "willDisplayInterstitial");
                }
            }

            @Override
            public void didDisplayInterstitial(String location) {
                if (isSameLocation(location) && mIsShowing) {
                    LogUtil.d(TAG, "didDisplayInterstitial");
                    getAdListener().onAdShown();
                }
            }

            @Override
            public void didClickInterstitial(String location) {
                if (isSameLocation(location) && mIsShowing) {
                    LogUtil.d(TAG, "didClickInterstitial");
                    getAdListener().onAdClicked();
                }
            }

            @Override
            public void didCompleteInterstitial(String location) {
                if (isSameLocation(location) && mIsShowing) {
                    LogUtil.d(TAG, "didCompleteInterstitial");
                }
            }

            @Override
            public void didDismissInterstitial(String location) {
                // Dismiss and close both end the display. Whichever arrives first clears
                // mIsShowing, so the other is ignored and onAdClosed fires once.
                if (isSameLocation(location) && mIsShowing) {
                    LogUtil.d(TAG, "didDismissInterstitial");
                    mIsShowing = false;
                    getAdListener().onAdClosed();
                    ChartboostHelper.unRegisterDelegate(mDelegate);
                }
            }

            @Override
            public void didCloseInterstitial(String location) {
                if (isSameLocation(location) && mIsShowing) {
                    LogUtil.d(TAG, "didCloseInterstitial");
                    mIsShowing = false;
                    getAdListener().onAdClosed();
                    ChartboostHelper.unRegisterDelegate(mDelegate);
                }
            }
        };
    }

    private boolean isSameLocation(String location) {
        // TextUtils.equals treats two nulls as equal, so a null mLocation matches callbacks with a
        // null location.
        return TextUtils.equals(mLocation, location);
    }

    @Override
    protected void loadAd() {
        // Only registers the delegate, once: a registration left by a load that was not shown is
        // removed first. The cache request is made in didInitialize.
        ChartboostHelper.unRegisterDelegate(mDelegate);
        ChartboostHelper.registerDelegate(mDelegate);
    }

    @Override
    protected boolean isReady() {
        // Readiness comes from Chartboost's cache for the location, not from the loading or
        // showing flags.
        return Chartboost.hasInterstitial(mLocation);
    }

    @Override
    protected void show(@Nullable Activity activity) {
        mIsShowing = true;
        Chartboost.showInterstitial(mLocation);
    }

    @Override
    protected void destroy() {
        // Unregistering stops further Chartboost callbacks from reaching this adapter's listener.
        ChartboostHelper.unRegisterDelegate(mDelegate);
    }

    @Override
    public String getMediationVersion() {
        return "8.1.0.0";
    }
}
