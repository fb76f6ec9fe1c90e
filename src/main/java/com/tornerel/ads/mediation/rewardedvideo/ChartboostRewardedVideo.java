/*
 * Adapts Chartboost rewarded video to CustomRewardedVideo through one delegate bound to a single
 * location. loadAd registers the delegate, and the cache request is made from didInitialize.
 * Callbacks for other locations are ignored. mIsLoading lets only the first cache result count as
 * the load outcome, and mIsShowing gates the display, click, reward and close events. Closing or
 * dismissing the ad clears mIsShowing and unregisters the delegate, and destroy unregisters it as
 * well.
 */
package com.tornerel.ads.mediation.rewardedvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.mediation.helper.ChartboostHelper;

public class ChartboostRewardedVideo extends CustomRewardedVideo {
    private Context mContext;
    /**
     * Read from the server extras. Every delegate callback compares against it.
     */
    private String mLocation;
    private ChartboostDelegate mDelegate;
    /**
     * mIsLoading runs from didInitialize until the first cache success or failure. mIsShowing runs
     * from show until dismiss or close.
     */
    private boolean mIsLoading, mIsShowing;

    public ChartboostRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        ChartboostHelper.init(context, lineItem.getServerExtras());
        mLocation = ChartboostHelper.getLocation(lineItem.getServerExtras());

        mDelegate = new ChartboostDelegate() {
            @Override
            public void didInitialize() {
                LogUtil.d(TAG, "didInitialize");
                // Loading is marked here, so the load outcome is only reported for a cache request
                // started after initialisation reached this delegate.
                mIsLoading = true;
                ChartboostHelper.setPIDataUseConsent(mContext);
                Chartboost.cacheRewardedVideo(mLocation);
            }

            @Override
            public void didCacheRewardedVideo(String location) {
                // The mIsLoading guard stops a repeated cache callback for this location from
                // firing onAdLoaded again.
                if (isSameLocation(location) && mIsLoading) {
                    LogUtil.d(TAG, "didCacheRewardedVideo");
                    mIsLoading = false;
                    getAdListener().onAdLoaded();
                }
            }

            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                if (isSameLocation(location)) {
                    if (mIsLoading) {
                        LogUtil.e(TAG, "didFailToLoadRewardedVideo, error: " + error.name());
                        mIsLoading = false;
                        getAdListener().onAdFailedToLoad(ChartboostHelper.getAdError(error));
                    } else if (mIsShowing) {
                        LogUtil.e(TAG, "didFailToLoadRewardedVideo when showing, error: " + error.name());
                    }
                }
            }

            @Override
            public void willDisplayVideo(String location) {
                if (isSameLocation(location) && mIsShowing) {
                    LogUtil.d(TAG, "willDisplayVideo");
                    getAdListener().onAdShown();
                }
            }

            @Override
            public void didDisplayRewardedVideo(String location) {
                if (isSameLocation(location) && mIsShowing) {
                    LogUtil.d(TAG, "didDisplayRewardedVideo");
                    getAdListener().onVideoStarted();
                }
            }

            @Override
            public void didClickRewardedVideo(String location) {
                if (isSameLocation(location) && mIsShowing) {
                    LogUtil.d(TAG, "didClickRewardedVideo");
                    getAdListener().onAdClicked();
                }
            }

            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                if (isSameLocation(location) && mIsShowing) {
                    LogUtil.d(TAG, "didCompleteRewardedVideo, reward is " + reward);
                    getAdListener().onVideoCompleted();
                    // Chartboost supplies only an integer reward, so the type is an empty string.
                    // For example, a reward of 5 becomes RewardItem("", 5).
                    getAdListener().onRewarded(new RewardedVideoAd.RewardItem("", reward));
                }
            }

            @Override
            public void didDismissRewardedVideo(String location) {
                // Dismiss and close are both handled. Whichever arrives first clears mIsShowing,
                // so the other is ignored and onAdClosed fires once.
                if (isSameLocation(location) && mIsShowing) {
                    LogUtil.d(TAG, "didDismissRewardedVideo");
                    mIsShowing = false;
                    getAdListener().onAdClosed();
                    ChartboostHelper.unRegisterDelegate(mDelegate);
                }
            }

            @Override
            public void didCloseRewardedVideo(String location) {
                if (isSameLocation(location) && mIsShowing) {
                    LogUtil.d(TAG, "didCloseRewardedVideo");
                    mIsShowing = false;
                    getAdListener().onAdClosed();
                    ChartboostHelper.unRegisterDelegate(mDelegate);
                }
            }
        };
    }

    private boolean isSameLocation(String location) {
        // TextUtils.equals also treats two null values as equal.
        return TextUtils.equals(mLocation, location);
    }

    @Override
    protected void loadAd() {
        // Unregistering first means a repeated loadAd does not register the same delegate twice.
        // loadAd requests nothing itself.
        ChartboostHelper.unRegisterDelegate(mDelegate);
        ChartboostHelper.registerDelegate(mDelegate);
    }

    @Override
    protected boolean isReady() {
        // Readiness comes from Chartboost's cache for the location, not from mIsLoading.
        return Chartboost.hasRewardedVideo(mLocation);
    }

    @Override
    protected void show(@Nullable Activity activity) {
        // The flag is set before showing so that display callbacks arriving during the show pass
        // the guards. The activity argument is not used.
        mIsShowing = true;
        Chartboost.showRewardedVideo(mLocation);
    }

    @Override
    protected void destroy() {
        // Unregistering here stops the delegate from receiving any further callbacks.
        ChartboostHelper.unRegisterDelegate(mDelegate);
    }

    @Override
    public String getMediationVersion() {
        return "8.1.0.0";
    }
}
