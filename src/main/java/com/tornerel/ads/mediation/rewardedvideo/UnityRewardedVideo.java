/*
 * Adapts Unity's rewarded ads to CustomRewardedVideo for one placement id from the line item's
 * server extras. Only an Activity context initializes the SDK with the game id and adds a global
 * listener. Each listener callback is filtered by placement id and by the mIsLoading or mIsShowing
 * flag that loadAd and showImpl raise. loadAd reports success at once when the placement is
 * already ready; otherwise it starts a load. Ready and error callbacks end loading, finish ends
 * showing, and destroy removes the listener added in the constructor.
 */
package com.tornerel.ads.mediation.rewardedvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.mediation.helper.UnityHelper;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityRewardedVideo extends CustomRewardedVideo {
    private Context mContext;
    private IUnityAdsListener mAdsListener;
    private String mPlacementId;
    private boolean mIsLoading;
    private boolean mIsShowing;

    public UnityRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        mPlacementId = UnityHelper.getPlacementId(lineItem.getServerExtras());
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            UnityHelper.init(activity, UnityHelper.getGameId(lineItem.getServerExtras()));

            mAdsListener = new IUnityAdsListener() {
                @Override
                public void onUnityAdsReady(String placementId) {
                    // Ready callbacks for other placements, or arriving when no load is pending,
                    // are ignored.
                    if (!mIsLoading || !isSamePlacementId(placementId)) {
                        return;
                    }
                    mIsLoading = false;
                    getAdListener().onAdLoaded();
                }

                @Override
                public void onUnityAdsStart(String placementId) {
                    if (!mIsShowing || !isSamePlacementId(placementId)) {
                        return;
                    }
                    getAdListener().onAdShown();
                    getAdListener().onVideoStarted();
                }

                @Override
                public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                    if (!mIsShowing || !isSamePlacementId(placementId)) {
                        return;
                    }
                    // Finish is the only show-end path, so it clears the flag, grants the reward
                    // only for a completed video, and closes; the listener stays for later loads.
                    mIsShowing = false;
                    if (finishState == UnityAds.FinishState.COMPLETED) {
                        getAdListener().onVideoCompleted();
                        getAdListener().onRewarded(null);
                    }
                    getAdListener().onAdClosed();
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String placementId) {
                    // Errors count as load failures only while a load is pending; errors at any
                    // other time are not forwarded.
                    if (!mIsLoading || !isSamePlacementId(placementId)) {
                        return;
                    }
                    mIsLoading = false;
                    getAdListener().onAdFailedToLoad(UnityHelper.getAdError(unityAdsError));
                }
            };
            UnityAds.addListener(mAdsListener);
        } else {
            LogUtil.e(TAG, "Context Is Not Activity, Can't Init");
        }
    }

    private boolean isSamePlacementId(String placementId) {
        // TextUtils.equals treats two nulls as equal, so a null mPlacementId matches a callback
        // whose placement id is null.
        return TextUtils.equals(mPlacementId, placementId);
    }

    @Override
    protected void loadAd() {
        UnityHelper.setGdprConsent(mContext);
        // An already-ready placement is reported loaded without a new request, and mIsLoading
        // stays false.
        if (isReady()) {
            getAdListener().onAdLoaded();
            return;
        }
        if (mContext instanceof Activity) {
            mIsLoading = true;
            UnityAds.load(mPlacementId);
        } else {
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Context Is Not Activity"));
        }
    }

    @Override
    protected boolean isReady() {
        // Also requires an Activity, because show passes the stored context to the SDK as one.
        return UnityAds.isReady(mPlacementId) && mContext instanceof Activity;
    }

    @Override
    protected void show() {
        if (mContext instanceof Activity) {
            showImpl((Activity) mContext);
        } else {
            LogUtil.d(TAG, "Context Is Not Activity, Can't Show");
        }
    }

    @Override
    protected void show(@Nullable Activity activity) {
        // A null activity falls back to the constructor's context, which is used only if it is an
        // Activity.
        if (activity != null) {
            showImpl(activity);
        } else {
            show();
        }
    }

    private void showImpl(Activity activity) {
        // Raised before the SDK call so that start and finish callbacks for this placement pass
        // the filter.
        mIsShowing = true;
        UnityAds.show(activity, mPlacementId);
    }

    @Override
    protected void destroy() {
        UnityAds.removeListener(mAdsListener);
    }
}
