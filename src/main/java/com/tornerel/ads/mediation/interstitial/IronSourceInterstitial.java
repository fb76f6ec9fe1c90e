/*
 * Wraps an IronSource demand-only interstitial instance in the CustomInterstitial contract and
 * works only when built with an Activity. One listener is registered with the shared
 * IronSourceInterstitialHelper instance, and each callback is dropped unless its instance id
 * matches this adapter's. mIsLoading, set by loadAd, lets through at most one ready or load-failed
 * result per load. mIsShowing, set by show, gates the open, click, show-failed and close events,
 * and a close or show failure clears it. destroy unregisters the listener.
 */
package com.tornerel.ads.mediation.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.tornerel.ads.core.api.ad.lifecycle.LifecycleListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.mediation.helper.IronSourceHelper;
import com.tornerel.ads.mediation.helper.IronSourceInterstitialHelper;

public class IronSourceInterstitial extends CustomInterstitial {
    //string
    private String mInstanceId;
    //上下文
    private Context mContext;
    //boolean
    private boolean mIsLoading;
    private boolean mIsShowing;

    private ISDemandOnlyInterstitialListener mListener;

    public IronSourceInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // A non-Activity context ends the constructor early, leaving mContext, mInstanceId and
        // mListener null; loadAd then fails, because null is never an instance of Activity.
        if (!(context instanceof Activity)) {
            return;
        }

        mContext = context;
        mInstanceId = IronSourceHelper.getInstanceId(lineItem.getServerExtras());
        // The SDK is set up in demand-only mode for the interstitial unit, using the app key from
        // the line item's server extras.
        IronSourceHelper.initISDemandOnly((Activity) context, IronSourceHelper.getAppKey(lineItem.getServerExtras()), IronSource.AD_UNIT.INTERSTITIAL);
        mListener = new ISDemandOnlyInterstitialListener() {
            //IronSource广告加载完成
            @Override
            public void onInterstitialAdReady(String instanceId) {
                if (isSameInstanceId(instanceId) && mIsLoading) {
                    LogUtil.d(TAG, "onInterstitialAdReady: " + instanceId);
                    mIsLoading = false;
                    getAdListener().onAdLoaded();
                }
            }

            //IronSource广告加载错误反馈
            @Override
            public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
                if (isSameInstanceId(instanceId) && mIsLoading) {
                    LogUtil.d(TAG, "onInterstitialAdLoadFailed: " + instanceId);
                    mIsLoading = false;
                    getAdListener().onAdFailedToLoad(IronSourceHelper.getAdError(error));
                }
            }

            //IronSource开始展示广告
            @Override
            public void onInterstitialAdOpened(String instanceId) {
                if (isSameInstanceId(instanceId) && mIsShowing) {
                    LogUtil.d(TAG, "onInterstitialAdOpened: " + instanceId);
                    getAdListener().onAdShown();
                }
            }

            //IronSource广告展示失败
            @Override
            public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
                if (isSameInstanceId(instanceId) && mIsShowing) {
                    LogUtil.d(TAG, "onInterstitialAdShowFailed: " + instanceId + ", error: " + error);
                    mIsShowing = false;
                    // A failed show is reported as a close, so the host leaves the showing state
                    // either way.
                    getAdListener().onAdClosed();
                }
            }

            //IronSource广告点击
            @Override
            public void onInterstitialAdClicked(String instanceId) {
                if (isSameInstanceId(instanceId) && mIsShowing) {
                    LogUtil.d(TAG, "onInterstitialAdClicked: " + instanceId);
                    getAdListener().onAdClicked();
                }
            }

            //IronSource广告关闭
            @Override
            public void onInterstitialAdClosed(String instanceId) {
                if (isSameInstanceId(instanceId) && mIsShowing) {
                    LogUtil.d(TAG, "onInterstitialAdClosed: " + instanceId);
                    mIsShowing = false;
                    getAdListener().onAdClosed();
                }
            }
        };

        // Callbacks reach this adapter through the helper's shared instance; for example, with
        // mInstanceId "3", a ready callback for "5" fails isSameInstanceId and is ignored.
        IronSourceInterstitialHelper.getInstance().registerISDemandOnlyInterstitialListener(mListener);
    }

    private boolean isSameInstanceId(String instanceId) {
        // Returns false while mInstanceId is null, as after a non-Activity constructor call, so no
        // callback passes the filter.
        return mInstanceId != null && mInstanceId.equals(instanceId);
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        // Lifecycle events come from a listener that the helper supplies for this context.
        return IronSourceHelper.getLifecycleListener(mContext);
    }

    @Override
    protected void loadAd() {
        if (mContext instanceof Activity) {
            // Consent is applied before each load so that the request carries the current setting.
            IronSourceHelper.setConsent();
            // The flag is raised before the load call, so a ready or failed callback that arrives
            // for this load passes the gate.
            mIsLoading = true;
            IronSource.loadISDemandOnlyInterstitial(mInstanceId);
        } else {
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Context Is Not Activity"));
        }
    }

    @Override
    protected void show(@Nullable Activity activity) {
        // Raised before showing so the open, click and close callbacks for this show are
        // forwarded.
        mIsShowing = true;
        IronSource.showISDemandOnlyInterstitial(mInstanceId);
    }

    @Override
    protected void destroy() {
        IronSourceInterstitialHelper.getInstance().unregisterISDemandOnlyInterstitialListener(mListener);
    }

    @Override
    public String getMediationVersion() {
        // Fixed adapter version string reported to the mediation layer.
        return "7.0.0.0";
    }
}
