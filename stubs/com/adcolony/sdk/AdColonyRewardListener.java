// Stand-in for the AdColony SDK, which is not to be had here: a plain local replacement with only the
// members the adapters use.
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
