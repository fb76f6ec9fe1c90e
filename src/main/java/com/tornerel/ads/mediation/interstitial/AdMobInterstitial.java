/*
 * Loads and shows a Google Mobile Ads interstitial for the ad unit id in the line item's server
 * extras. BaseGoogleInterstitial supplies SDK init, the shared event listener and the mute
 * setting, which is applied before both loading and showing.
 */
package com.tornerel.ads.mediation.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.InterstitialAd;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

public class AdMobInterstitial extends BaseGoogleInterstitial {
    private InterstitialAd mInterstitialAd;

    public AdMobInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(GoogleAdHelper.getAdUnitId(lineItem.getServerExtras()));
        mInterstitialAd.setAdListener(mAdListener);
    }

    @Override
    protected void loadAd() {
        // The super call applies the configured mute state before the request, as the @CallSuper
        // contract on the base method requires.
        super.loadAd();
        mInterstitialAd.loadAd(GoogleAdHelper.getAdRequest());
    }

    @Override
    protected boolean isReady() {
        return mInterstitialAd.isLoaded();
    }

    @Override
    protected void show(@Nullable Activity activity) {
        super.show(activity);
        mInterstitialAd.show();
    }
}
