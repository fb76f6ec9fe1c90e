package com.tornerel.ads.core.api.listener;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;

/**
 * A null reward means the network gave none.
 */
public interface RewardedVideoAdListener extends InterstitialAdListener {
    /**
     * Rewarded listeners also get the interstitial video start and end events.
     */
    void onRewarded(RewardedVideoAd.RewardItem rewardItem);

    void onRewardFailed();
}
