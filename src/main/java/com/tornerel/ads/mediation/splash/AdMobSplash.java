/*
 * Loads a Google app open ad for the splash with a standard ad request, using the ad unit,
 * orientation and callback the base class prepared; a context that is not an Activity fails the
 * load at once.
 */
package com.tornerel.ads.mediation.splash;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

public class AdMobSplash extends BaseGoogleSplash {
    public AdMobSplash(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    protected void loadAd() {
        if (mContext instanceof Activity) {
            // The result arrives through mLoadCallback, which stores the ad for showing.
            AppOpenAd.load(mContext, mAdUnitId, GoogleAdHelper.getAdRequest(), mOrientation, mLoadCallback);
        } else {
            getSplashAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Context must be Activity"));
        }
    }
}
