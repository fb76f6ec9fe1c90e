/*
 * Loads rewarded video ads for a line item through the shared Google instance held by the base
 * class, sending a publisher ad request for the ad unit found in the line item's server extras.
 */
package com.tornerel.ads.mediation.rewardedvideo_old;

import android.content.Context;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

public class AdxRewardedVideo extends BaseGoogleRewardedVideo {
    public AdxRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    protected void setTag() {
        TAG = "DFPRewardedVideo";
    }

    @Override
    protected void loadAd() {
        // The Google rewarded video ad is a shared singleton, so only one load may run at a time
        if (sCanLoad) {
            // Cleared before loading; the base listener sets it back only on close or load
            // failure, not on a successful load.
            sCanLoad = false;
            sRewardedVideoAd.setRewardedVideoAdListener(mAdListener);
            sRewardedVideoAd.loadAd(GoogleAdHelper.getAdUnitId(mLineItem.getServerExtras()), GoogleAdHelper.getPublisherAdRequest());
        } else {
            getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("AdMob RewardedVideo Is Singleton And IsLoading"));
        }
    }

}
