/*
 * Shares Google Mobile Ads setup between the AdMob and publisher interstitial adapters. The
 * constructor initialises the SDK through GoogleAdHelper and builds one AdListener that subclasses
 * attach to their ad objects. That listener maps loaded, clicked, opened and closed to the adapter
 * listener, with opened reported as shown. loadAd and show are CallSuper hooks that apply the mute
 * setting before the subclass makes its own call.
 */
package com.tornerel.ads.mediation.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

abstract class BaseGoogleInterstitial extends CustomInterstitial {
    protected AdListener mAdListener;

    BaseGoogleInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
        GoogleAdHelper.init(context);
        mAdListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                LogUtil.d(TAG, "onAdLoaded");
                getAdListener().onAdLoaded();
            }

            @Override
            public void onAdImpression() {
                LogUtil.d(TAG, "onAdImpression");
            }

            @Override
            public void onAdClicked() {
                LogUtil.d(TAG, "onAdClicked");
                getAdListener().onAdClicked();
            }

            @Override
            public void onAdOpened() {
                LogUtil.d(TAG, "onAdOpened");
                getAdListener().onAdShown();
            }

            @Override
            public void onAdLeftApplication() {
                LogUtil.d(TAG, "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                LogUtil.d(TAG, "onAdClosed");
                getAdListener().onAdClosed();
            }

            // Only logs. Failures reach the adapter listener through the LoadAdError overload
            // below.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogUtil.e(TAG, "onAdFailedToLoad: " + errorCode);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // The helper turns the Google error into both a log description and the adapter's
                // AdError.
                LogUtil.e(TAG, "onAdFailedToLoad: " + GoogleAdHelper.getAdErrorDesc(adError));
                getAdListener().onAdFailedToLoad(GoogleAdHelper.getAdError(adError));
            }
        };
    }

    @Override
    @CallSuper
    protected void loadAd() {
        setMuted();
    }

    @Override
    @CallSuper
    protected void show(@Nullable Activity activity) {
        setMuted();
    }

    private void setMuted() {
        boolean muted = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig muted: " + muted);
        // MobileAds.setAppMuted is app-wide, so it also affects other Google ads in the same
        // process.
        MobileAds.setAppMuted(muted);
    }

    @Override
    protected void destroy() {

    }

    @Override
    public String getMediationVersion() {
        return "19.4.0.0";
    }
}
