/*
 * Loads and shows an AdColony rewarded video for one zone and turns AdColony callbacks into the
 * ad-listener events of the base class. The constructor reads the zone id from the line item's
 * server extras and initialises AdColony through the helper. loadAd then requests an interstitial,
 * and the one listener accepts fill results only for this zone while a load is pending, and later
 * events only for the interstitial it stored. show installs a reward listener and plays the stored
 * ad, so isReady must be true first.
 */
package com.tornerel.ads.mediation.rewardedvideo;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.mediation.helper.AdColonyHelper;

public class AdColonyRewardedVideo extends CustomRewardedVideo {
    private AdColonyInterstitial mInterstitial;
    private final AdColonyInterstitialListener mListener;
    /**
     * loadAd sets this, and a fill or no-fill clears it, so only the first answer to a request
     * reaches the ad listener.
     */
    private boolean mIsLoading;
    private String mZoneId;

    public AdColonyRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mZoneId = AdColonyHelper.getZoneId(lineItem.getServerExtras());
        AdColonyHelper.init(context, lineItem.getServerExtras());
        mListener = new AdColonyInterstitialListener() {
            // Ad passed back in request filled callback, ad can now be shown
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                // Both the pending flag and the zone id must match before the ad is kept. A fill
                // that arrives after a no-fill, or one for another zone, is dropped.
                if (mIsLoading && mZoneId.equals(ad.getZoneID())) {
                    LogUtil.d(TAG, "onRequestFilled");
                    mIsLoading = false;
                    mInterstitial = ad;
                    getAdListener().onAdLoaded();
                }
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                // This identity check ignores events from any interstitial other than the stored
                // one.
                if (mInterstitial == ad) {
                    LogUtil.d(TAG, "onOpened");
                    getAdListener().onAdShown();
                    getAdListener().onVideoStarted();
                }
            }

            @Override
            public void onLeftApplication(AdColonyInterstitial ad) {
                if (mInterstitial == ad) {
                    LogUtil.d(TAG, "onLeftApplication");
                }
            }

            @Override
            public void onClicked(AdColonyInterstitial ad) {
                if (mInterstitial == ad) {
                    getAdListener().onAdClicked();
                }
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                if (mInterstitial == ad) {
                    // On close, completion is reported first, then onAdClosed, in that order.
                    getAdListener().onVideoCompleted();
                    getAdListener().onAdClosed();
                }
            }

            // No ad available for the requested zone
            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                // zone can be null, and this check avoids calling getZoneID on it.
                if (mIsLoading && zone != null && mZoneId.equals(zone.getZoneID())) {
                    mIsLoading = false;
                    LogUtil.d(TAG, "onRequestNotFilled");
                    getAdListener().onAdFailedToLoad(AdError.NO_FILL().appendError("onRequestNotFilled"));
                }
            }

            // Ad is about to expire; only logged
            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                if (mInterstitial == ad) {
                    LogUtil.d(TAG, "onExpiring");
                }
            }
        };
    }

    @Override
    protected boolean isReady() {
        // An expired ad counts as not ready even though mInterstitial is still set.
        return mInterstitial != null && !mInterstitial.isExpired();
    }

    @Override
    protected void loadAd() {
        // Without init, no request is sent and mIsLoading stays false, so any stray callback is
        // ignored.
        if (AdColonyHelper.hasInit()) {
            mIsLoading = true;
            AdColony.requestInterstitial(mZoneId, mListener);
        } else {
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("AdColony Not Init"));
        }
    }

    @Override
    protected void show(@Nullable Activity activity) {
        // AdColony holds one reward listener, so it is replaced at each show. A reward for another
        // zone is ignored, while a null reward still forwards onRewarded(null).
        AdColony.setRewardListener(new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward reward) {
                if (reward != null && mZoneId.equals(reward.getZoneID())) {
                    LogUtil.d(TAG, "onReward, name is " + reward.getRewardName() +
                            ", count is " + reward.getRewardAmount());
                    getAdListener().onRewarded(new RewardedVideoAd.RewardItem(reward.getRewardName(), reward.getRewardAmount()));
                } else if (reward == null) {
                    LogUtil.d(TAG, "onReward With Null AdColonyReward");
                    getAdListener().onRewarded(null);
                }
            }
        });
        // This needs a filled ad, because mInterstitial is null before the first fill.
        mInterstitial.show();
    }

    @Override
    protected void destroy() {
        if (mInterstitial != null) {
            mInterstitial.destroy();
        }
    }

    @Override
    public String getMediationVersion() {
        // Returns a fixed version string for this adapter.
        return "4.2.2.0";
    }
}
