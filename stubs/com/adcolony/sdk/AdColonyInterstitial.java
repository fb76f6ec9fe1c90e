// Stand-in for the AdColony SDK, which is not to be had here: a plain local replacement with only the
// members the adapters use.
package com.adcolony.sdk;

/**
 * A filled full-screen ad of a zone: show() opens it, gives the zone's reward to a reward listener
 * set for this show, and closes it; after that it is expired.
 */
public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean expired;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public String getZoneID() {
        return zoneId;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean show() {
        if (expired) {
            return false;
        }
        expired = true;
        final AdColonyRewardListener rewardListener = AdColony.takeRewardListener();
        AdColony.post(() -> {
            listener.onOpened(this);
            if (rewardListener != null) {
                rewardListener.onReward(new AdColonyReward(zoneId, "credits", 3));
            }
            listener.onClosed(this);
        });
        return true;
    }

    public boolean destroy() {
        expired = true;
        return true;
    }
}
