/*
 * Follows the same flow as the AdMob adapter but uses the publisher interstitial class and a
 * publisher ad request. Its events pass through BaseGoogleInterstitial's shared listener to this
 * instance's ad listener.
 */
package com.tornerel.ads.mediation.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

public class AdxInterstitial extends BaseGoogleInterstitial {
    private PublisherInterstitialAd mInterstitialAd;

    @Override
    protected void setTag() {
        this.TAG = "DFPInterstitial";
    }

    public AdxInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mInterstitialAd = new PublisherInterstitialAd(context);
        mInterstitialAd.setAdUnitId(GoogleAdHelper.getAdUnitId(lineItem.getServerExtras()));
        mInterstitialAd.setAdListener(mAdListener);
    }

    @Override
    protected void loadAd() {
        super.loadAd();
        mInterstitialAd.loadAd(GoogleAdHelper.getPublisherAdRequest());
    }

    @Override
    protected boolean isReady() {
        return mInterstitialAd.isLoaded();
    }

    @Override
    protected void show(@Nullable Activity activity) {
        // The super call reapplies the mute setting from the current ad config just before
        // display.
        super.show(activity);
        mInterstitialAd.show();
    }
}
