/*
 * Google feed-list adapter that lets the base class build its loader, then requests getCount()
 * native ads in one batch with the standard ad request.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

public class AdMobFeedList extends BaseGoogleFeedList {

    public AdMobFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    protected void loadAd() {
        super.loadAd();
        mAdLoader.loadAds(GoogleAdHelper.getAdRequest(), getCount());
    }
}
