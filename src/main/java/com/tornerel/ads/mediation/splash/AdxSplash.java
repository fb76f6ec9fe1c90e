/*
 * Loads a Google app open ad for the splash like the AdMob variant, but sends a publisher ad
 * request and logs under its own tag.
 */
package com.tornerel.ads.mediation.splash;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

public class AdxSplash extends BaseGoogleSplash {
    public AdxSplash(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    protected void setTag() {
        TAG = "DFPSplash";
    }

    @Override
    protected void loadAd() {
        // The base constructor sets these fields only for an Activity context, so any other
        // context fails here instead of loading with unset values.
        if (mContext instanceof Activity) {
            AppOpenAd.load(mContext, mAdUnitId, GoogleAdHelper.getPublisherAdRequest(), mOrientation, mLoadCallback);
        } else {
            getSplashAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Context must be Activity"));
        }
    }
}
