/*
 * Rewarded video for AdMob that loads through the inherited Google rewarded-ad object with
 * GoogleAdHelper's standard ad request.
 */
package com.tornerel.ads.mediation.rewardedvideo;

import android.content.Context;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

public class AdMobRewardedVideo extends BaseGoogleRewardedVideo {

    public AdMobRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    protected void loadAd() {
        // The base class's loadAd runs first. mRewardedAd and mLoadCallback come from that base
        // class.
        super.loadAd();
        mRewardedAd.loadAd(GoogleAdHelper.getAdRequest(), mLoadCallback);
    }

}
