/*
 * Shared base for Google rewarded ads that bridges a RewardedAd to the CustomRewardedVideo
 * listener. The constructor builds the RewardedAd from the ad unit in the line item's server
 * extras, plus two callbacks. mLoadCallback reports load results and is left for subclasses to
 * pass when they start the request. mCallback maps show-time events such as open, close, reward
 * and show failure onto getAdListener(). The app-wide mute flag is set both when loading and when
 * showing.
 */
package com.tornerel.ads.mediation.rewardedvideo;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

abstract class BaseGoogleRewardedVideo extends CustomRewardedVideo {
    /**
     * Package-visible so subclasses can start the load on this instance with mLoadCallback.
     */
    RewardedAd mRewardedAd;
    RewardedAdLoadCallback mLoadCallback;
    private Context mContext;
    private RewardedAdCallback mCallback;

    BaseGoogleRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        GoogleAdHelper.init(context);
        // One RewardedAd per adapter instance, bound to the ad unit ID read from the server
        // extras.
        mRewardedAd = new RewardedAd(context, GoogleAdHelper.getAdUnitId(lineItem.getServerExtras()));

        mLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                LogUtil.d(TAG, "onRewardedAdLoaded");
                getAdListener().onAdLoaded();
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                LogUtil.e(TAG, "onRewardedAdFailedToLoad: " + GoogleAdHelper.getAdErrorDesc(loadAdError));
                getAdListener().onAdFailedToLoad(GoogleAdHelper.getAdError(loadAdError));
            }
        };

        mCallback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                LogUtil.d(TAG, "onRewardedAdOpened");
                getAdListener().onAdShown();
                // Opening the ad is reported as both shown and video started, since no separate
                // playback callback is used.
                getAdListener().onVideoStarted();
            }

            @Override
            public void onRewardedAdClosed() {
                LogUtil.d(TAG, "onRewardedAdClosed");
                getAdListener().onAdClosed();
            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                LogUtil.d(TAG, "onUserEarnedReward, RewardItem Type: " + rewardItem.getType() + ", Amount: "
                        + rewardItem.getAmount());
                // Earning the reward is reported as video completion followed by the reward, with
                // Google's type and amount copied over unchanged.
                getAdListener().onVideoCompleted();
                getAdListener()
                        .onRewarded(new RewardedVideoAd.RewardItem(rewardItem.getType(),
                                rewardItem.getAmount()));
            }

            @Override
            public void onRewardedAdFailedToShow(AdError adError) {
                LogUtil.e(TAG, "onRewardedAdFailedToShow: " + GoogleAdHelper.getAdErrorDesc(adError));
                // A failure to show is reported as a close, so the listener still sees the ad end.
                getAdListener().onAdClosed();
            }
        };
    }

    /**
     * This only applies mute. An override must call super and then request the ad on mRewardedAd.
     */
    @CallSuper
    @Override
    protected void loadAd() {
        setMuted();
    }

    @Override
    protected boolean isReady() {
        // Readiness is RewardedAd's own loaded state.
        return mRewardedAd.isLoaded();
    }

    @Override
    protected void show(@Nullable Activity activity) {
        // An explicit activity is preferred, then the stored context if it is an Activity.
        // Otherwise only an error is logged, and no listener callback fires.
        if (activity != null) {
            showImpl(activity);
        } else {
            Context context = mContext;
            if (context instanceof Activity) {
                showImpl((Activity) context);
            } else {
                LogUtil.e(TAG, "Show error: Context must be Activity");
            }
        }
    }

    private void showImpl(Activity activity) {
        // Mute is applied again at show time, so the config flag read now is the one in effect.
        setMuted();
        mRewardedAd.show(activity, mCallback);
    }

    @Override
    public String getMediationVersion() {
        return "19.4.0.0";
    }

    @Override
    protected void destroy() {

    }

    private void setMuted() {
        boolean muted = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig muted: " + muted);
        // MobileAds.setAppMuted is app-wide, so it affects every Google ad in the process, not
        // only this one.
        MobileAds.setAppMuted(muted);
    }
}
