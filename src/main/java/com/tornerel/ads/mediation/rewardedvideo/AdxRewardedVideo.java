/*
 * Follows the same loading path as the AdMob subclass but sends GoogleAdHelper's publisher ad
 * request instead.
 */
package com.tornerel.ads.mediation.rewardedvideo;

import android.content.Context;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

public class AdxRewardedVideo extends BaseGoogleRewardedVideo {
    @Override
    protected void setTag() {
        // Overrides the inherited TAG value for this subclass.
        TAG = "DFPRewardedVideo";
    }

    public AdxRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    protected void loadAd() {
        super.loadAd();
        mRewardedAd.loadAd(GoogleAdHelper.getPublisherAdRequest(), mLoadCallback);
    }
}
