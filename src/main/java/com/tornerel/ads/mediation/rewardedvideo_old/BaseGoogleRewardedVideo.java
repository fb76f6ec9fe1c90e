/*
 * Adapts the older Google rewarded video API to this library's CustomRewardedVideo. One
 * process-wide SDK instance is created by the first constructor call and shared by every object of
 * every subclass. A subclass load installs mAdListener on that instance, so SDK events reach
 * whichever object loaded last, and mAdListener turns each event into the matching library
 * listener call. The static sCanLoad flag links load starts to the close and load-failure
 * callbacks, and the lifecycle listener passes activity pause and resume on to the shared
 * instance.
 */
package com.tornerel.ads.mediation.rewardedvideo_old;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.ad.lifecycle.LifecycleListener;
import com.tornerel.ads.core.api.ad.lifecycle.SimpleLifecycleListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

abstract class BaseGoogleRewardedVideo extends CustomRewardedVideo {
    /**
     * Static, so its loaded state and listener are shared by all objects rather than owned by one.
     */
    static com.google.android.gms.ads.reward.RewardedVideoAd sRewardedVideoAd;
    /**
     * True while no load is pending; a successful load keeps it false until the ad is closed, so a
     * second load cannot start before the loaded ad has been shown and closed.
     */
    static boolean sCanLoad = true;
    ILineItem mLineItem;
    /**
     * Each SDK event maps to one library listener call; leaving the application is counted as a
     * click.
     */
    protected RewardedVideoAdListener mAdListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            LogUtil.d(TAG, "onRewardedVideoAdLoaded");
            getAdListener().onAdLoaded();
        }

        @Override
        public void onRewardedVideoAdOpened() {
            LogUtil.d(TAG, "onRewardedVideoAdOpened");
            getAdListener().onAdShown();
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            LogUtil.d(TAG, "onRewardedVideoAdLeftApplication");
            getAdListener().onAdClicked();
        }

        @Override
        public void onRewardedVideoAdClosed() {
            LogUtil.d(TAG, "onRewardedVideoAdClosed");
            // The shown ad is gone, so the shared instance may load again.
            sCanLoad = true;
            getAdListener().onAdClosed();
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            LogUtil.e(TAG, "onRewardedVideoAdFailedToLoad: " + errorCode);
            // Re-enables loading so a later request can retry after the failure.
            sCanLoad = true;
            getAdListener().onAdFailedToLoad(GoogleAdHelper.getAdError(errorCode));
        }

        @Override
        public void onRewardedVideoStarted() {
            LogUtil.d(TAG, "onRewardedVideoStarted");
            getAdListener().onVideoStarted();
        }

        @Override
        public void onRewardedVideoCompleted() {
            LogUtil.d(TAG, "onRewardedVideoCompleted");
            getAdListener().onVideoCompleted();
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            LogUtil.d(TAG, "onRewarded");
            // Copies the SDK reward's type and amount into the library's reward type; a null
            // reward is passed on as null.
            RewardedVideoAd.RewardItem item = rewardItem != null
                    ? new RewardedVideoAd.RewardItem(rewardItem.getType(), rewardItem.getAmount()) : null;
            getAdListener().onRewarded(item);
        }
    };

    BaseGoogleRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mLineItem = lineItem;
        // Runs before the instance is fetched so the SDK is set up first.
        GoogleAdHelper.init(context);

        // Only the first object creates the instance from its own context; later objects reuse it
        // whatever context they were given.
        if (sRewardedVideoAd == null) {
            sRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);

        }

    }

    @Override
    protected void destroy() {

    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return new SimpleLifecycleListener() {
            @Override
            public void onPause(@NonNull Activity activity) {
                // Forwards the activity lifecycle to the shared instance, affecting whichever ad
                // it currently holds.
                sRewardedVideoAd.pause(activity);
            }

            @Override
            public void onResume(@NonNull Activity activity) {
                sRewardedVideoAd.resume(activity);
            }
        };
    }

    @Override
    public String getMediationVersion() {
        return "19.4.0.0";
    }

    @Override
    protected boolean isReady() {
        // Reads the shared instance, so it can be true for an ad that another object loaded.
        return sRewardedVideoAd.isLoaded();
    }

    @Override
    protected void show(@Nullable Activity activity) {
        // The activity argument is not passed to the SDK; the shared instance shows whatever ad it
        // holds.
        sRewardedVideoAd.show();

    }


}
