/*
 * Google native ad that differs from the AdMob variant only in its log tag and in sending a
 * publisher ad request through the loader built by the base class.
 */
package com.tornerel.ads.mediation.nativead;

import android.content.Context;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

public class AdxNative extends BaseGoogleNative {

    @Override
    protected void setTag() {
        TAG = "DFPNative";
    }

    public AdxNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    protected void loadAd() {
        super.loadAd();
        mAdLoader.loadAd(GoogleAdHelper.getPublisherAdRequest());
    }
}
