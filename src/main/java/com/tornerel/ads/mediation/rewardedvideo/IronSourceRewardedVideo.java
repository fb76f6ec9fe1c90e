/*
 * Adapts the IronSource demand-only rewarded video to CustomRewardedVideo, keyed by one instance
 * id from the line item's server extras. The constructor sets up only when given an Activity. It
 * reads the instance id, initializes the SDK in demand-only mode with the app key, and registers a
 * listener with a shared helper, which destroy later unregisters. Callbacks can carry any instance
 * id, so each is dropped unless its id matches mInstanceId and its phase flag is set: mIsLoading
 * for load results, mIsShowing for show events. loadAd and show raise those flags before calling
 * the SDK, and load results or the end of a show clear them.
 */
package com.tornerel.ads.mediation.rewardedvideo;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.tornerel.ads.core.api.ad.lifecycle.LifecycleListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.mediation.helper.IronSourceHelper;
import com.tornerel.ads.mediation.helper.IronSourceRewardedVideoHelper;

public class IronSourceRewardedVideo extends CustomRewardedVideo {
    private Context mContext;
    //Instances are used to split from each other for showing rewardedVideo
    private String mInstanceId;
    /**
     * True from loadAd until the first load success or failure for this instance; load callbacks
     * outside that window are ignored.
     */
    private boolean mIsLoading;
    /**
     * True from show until close or show failure; it gates the opened, clicked and rewarded
     * callbacks.
     */
    private boolean mIsShowing;
    private ISDemandOnlyRewardedVideoListener mListener;

    public IronSourceRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // A non-Activity context leaves mContext, mInstanceId and mListener null, and loadAd then
        // reports an invalid request.
        if (!(context instanceof Activity)) {
            return;
        }
        mContext = context;
        mInstanceId = IronSourceHelper.getInstanceId(lineItem.getServerExtras());
        IronSourceHelper.initISDemandOnly((Activity) mContext, IronSourceHelper.getAppKey(lineItem.getServerExtras()), IronSource.AD_UNIT.REWARDED_VIDEO);

        mListener = new ISDemandOnlyRewardedVideoListener() {
            @Override
            public void onRewardedVideoAdLoadSuccess(String instanceId) {
                // The flag is cleared after the check, so a repeated success for the same instance
                // reaches the listener only once.
                if (!isSameInstanceId(instanceId) || !mIsLoading) return;
                LogUtil.d(TAG, "onRewardedVideoAdLoadSuccess: " + instanceId);
                mIsLoading = false;
                getAdListener().onAdLoaded();
            }

            @Override
            public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
                if (!isSameInstanceId(instanceId) || !mIsLoading) return;
                LogUtil.d(TAG, "onRewardedVideoAdLoadFailed: " + instanceId);
                mIsLoading = false;
                getAdListener().onAdFailedToLoad(IronSourceHelper.getAdError(ironSourceError));
            }

            @Override
            public void onRewardedVideoAdOpened(String instanceId) {
                if (!isSameInstanceId(instanceId) || !mIsShowing) return;
                LogUtil.d(TAG, "onRewardedVideoAdOpened: " + instanceId);
                getAdListener().onAdShown();
                getAdListener().onVideoStarted();
            }

            @Override
            public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
                if (!isSameInstanceId(instanceId) || !mIsShowing) return;
                LogUtil.d(TAG, "onRewardedVideoAdShowFailed: " + instanceId + ", error: " + ironSourceError);
                // A failed show is reported as a close, so the caller's show cycle still ends.
                mIsShowing = false;
                getAdListener().onAdClosed();
            }

            @Override
            public void onRewardedVideoAdClicked(String instanceId) {
                if (!isSameInstanceId(instanceId) || !mIsShowing) return;
                LogUtil.d(TAG, "onRewardedVideoAdClicked: " + instanceId);
                getAdListener().onAdClicked();
            }

            @Override
            public void onRewardedVideoAdClosed(String instanceId) {
                if (!isSameInstanceId(instanceId) || !mIsShowing) return;
                LogUtil.d(TAG, "onRewardedVideoAdClosed: " + instanceId);
                mIsShowing = false;
                getAdListener().onAdClosed();
            }

            @Override
            public void onRewardedVideoAdRewarded(String instanceId) {
                if (!isSameInstanceId(instanceId) || !mIsShowing) return;
                LogUtil.d(TAG, "onRewardedVideoAdRewarded: " + instanceId);
                getAdListener().onVideoCompleted();
                getAdListener().onRewarded(null);
            }
        };
        // The listener is handed to a singleton helper rather than to the SDK directly; destroy
        // removes this same instance.
        IronSourceRewardedVideoHelper.getInstance().registerISDemandOnlyRewardedVideoListener(mListener);
    }

    private boolean isSameInstanceId(String instanceId) {
        // A null mInstanceId, as left by a non-Activity construction, matches no callback.
        return mInstanceId != null && mInstanceId.equals(instanceId);
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return IronSourceHelper.getLifecycleListener(mContext);
    }

    @Override
    protected void loadAd() {
        if (mContext instanceof Activity) {
            // Consent is applied before each load request.
            IronSourceHelper.setConsent();
            mIsLoading = true;
            // The flag is raised before the request so that a callback arriving during the call
            // still passes the filter.
            IronSource.loadISDemandOnlyRewardedVideo(mInstanceId);
        } else {
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Context Is Not Activity"));
        }
    }

    @Override
    protected void show(@Nullable Activity activity) {
        // Raised before the SDK call so that show callbacks for this instance are accepted.
        mIsShowing = true;
        IronSource.showISDemandOnlyRewardedVideo(mInstanceId);
    }

    @Override
    protected void destroy() {
        IronSourceRewardedVideoHelper.getInstance().unregisterISDemandOnlyRewardedVideoListener(mListener);
    }

    /**
     * Note: Please return the current Adapter's version Name, not the running IronSource's version
     * name.
     */
    @Override
    public String getMediationVersion() {
        return "7.0.0.0";
    }

}
