/*
 * Wraps a Unity Ads placement in the CustomInterstitial contract using the SDK's global listener
 * API. With an Activity context, the constructor sets up the SDK with the game id and adds a
 * listener. That listener maps ready, start, finish and error callbacks for this placement onto
 * the host listener, gated by mIsLoading and mIsShowing. loadAd reuses an already ready placement
 * or calls UnityAds.load, and show uses the given Activity or falls back to the constructor's
 * context. destroy removes the listener.
 */
package com.tornerel.ads.mediation.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.mediation.helper.UnityHelper;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityInterstitial extends CustomInterstitial {
    //上下文
    private Context mContext;
    //String
    private String mPlacementId;
    //boolean
    private boolean mIsLoading;
    private boolean mIsShowing;
    //IUnityAdsListener
    private IUnityAdsListener mAdsListener;

    public UnityInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        // The placement id is read even for a non-Activity context, so isSamePlacementId and
        // isReady still have a value to compare.
        mPlacementId = UnityHelper.getPlacementId(lineItem.getServerExtras());
        if (context instanceof Activity) {
            UnityHelper.init((Activity) context, UnityHelper.getGameId(lineItem.getServerExtras()));
            mAdsListener = new IUnityAdsListener() {
                @Override
                //广告可用-加载完成
                public void onUnityAdsReady(String placementId) {
                    if (mIsLoading && isSamePlacementId(placementId)) {
                        mIsLoading = false;
                        getAdListener().onAdLoaded();
                    }
                }

                //广告展示开始
                @Override
                public void onUnityAdsStart(String placementId) {
                    if (mIsShowing && isSamePlacementId(placementId)) {
                        getAdListener().onAdShown();
                    }
                }

                //广告展示完成
                @Override
                public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                    // Every finish state is reported as a close, whatever its value.
                    if (mIsShowing && isSamePlacementId(placementId)) {
                        mIsShowing = false;
                        getAdListener().onAdClosed();
                    }
                }

                //广告加载错误回调
                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String placementId) {
                    // Errors reach the host only while a load is pending; errors at other times
                    // are ignored.
                    if (mIsLoading && isSamePlacementId(placementId)) {
                        mIsLoading = false;
                        getAdListener().onAdFailedToLoad(UnityHelper.getAdError(unityAdsError));
                    }
                }
            };
            UnityAds.addListener(mAdsListener);
        } else {
            //打印上下文不为activity，init失败
            LogUtil.e(TAG, "Context Is Not Activity, Can't Init");
        }
    }

    private boolean isSamePlacementId(String placementId) {
        // TextUtils.equals treats two null ids as equal, and a null id against a non-null one as
        // different.
        return TextUtils.equals(mPlacementId, placementId);
    }

    @Override
    protected void loadAd() {
        UnityHelper.setGdprConsent(mContext);
        // If the SDK already holds a ready ad for this placement, no load is started and success
        // is reported at once, without raising mIsLoading.
        if (isReady()) {
            getAdListener().onAdLoaded();
        } else {
            if (mContext instanceof Activity) {
                mIsLoading = true;
                UnityAds.load(mPlacementId);
            } else {
                getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Context Is Not Activity"));
            }
        }
    }

    @Override
    protected boolean isReady() {
        // Readiness also needs an Activity context, because the no-argument show uses that
        // context.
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

    //广告展示回调的activity不为空则直接展示
    @Override
    protected void show(@Nullable Activity activity) {
        // A supplied Activity is used first; otherwise show() tries the constructor's context and
        // only logs if that is not an Activity.
        if(activity!=null){
            showImpl(activity);
        }else{
            show();
        }
    }

    //广告展示，传递上下文和标识ID
    private void showImpl(Activity activity) {
        // The flag is set before UnityAds.show so that the start and finish callbacks for this
        // placement pass the gate.
        mIsShowing = true;
        UnityAds.show(activity, mPlacementId);
    }

    @Override
    protected void destroy() {
        UnityAds.removeListener(mAdsListener);
    }
}
