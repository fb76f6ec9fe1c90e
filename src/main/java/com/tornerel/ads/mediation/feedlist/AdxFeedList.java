/*
 * Google feed-list adapter that logs under its own tag. After the base class builds its loader, it
 * requests a single native ad with a publisher ad request instead of a counted batch.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

public class AdxFeedList extends BaseGoogleFeedList {

    @Override
    protected void setTag() {
        TAG = "DFPFeedList";
    }

    public AdxFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    protected void loadAd() {
        super.loadAd();
        mAdLoader.loadAd(GoogleAdHelper.getPublisherAdRequest());
    }
}
