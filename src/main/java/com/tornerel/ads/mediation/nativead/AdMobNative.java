/*
 * Google native ad for AdMob line items: the base class builds the loader, and then a standard ad
 * request is sent through it.
 */
package com.tornerel.ads.mediation.nativead;

import android.content.Context;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

public class AdMobNative extends BaseGoogleNative {

    public AdMobNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    protected void loadAd() {
        super.loadAd();
        // super.loadAd() must run first because it creates mAdLoader.
        mAdLoader.loadAd(GoogleAdHelper.getAdRequest());
    }
}
