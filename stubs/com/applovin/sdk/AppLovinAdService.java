// Stand-in for the AppLovin SDK, which is not to be had here: a plain local replacement with only
// the members the adapters use.
package com.applovin.sdk;

import android.text.TextUtils;

import java.util.UUID;

/**
 * Loads full-screen ads: by size, by zone (an empty zone is invalid) or by a bid's token (only a
 * token the bidding kit's AppLovin bidder gave is valid). The last interstitial received is the
 * one the interstitial dialog can show.
 */
public class AppLovinAdService {
    private StandInAd lastInterstitial;

    public String getBidToken() {
        return UUID.randomUUID().toString();
    }

    synchronized StandInAd getLastInterstitial() {
        return lastInterstitial;
    }

    private void receive(AppLovinAdLoadListener listener) {
        StandInAd ad = new StandInAd();
        synchronized (this) {
            lastInterstitial = ad;
        }
        StandInAd.post(() -> listener.adReceived(ad));
    }

    /**
     * The size is ignored in this stub, so every size gives the same ad; the AppLovin SDK loads an
     * ad of the size asked for.
     */
    public void loadNextAd(AppLovinAdSize adSize, AppLovinAdLoadListener listener) {
        receive(listener);
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        if (TextUtils.isEmpty(zoneId)) {
            StandInAd.post(() -> listener.failedToReceiveAd(StandInAd.INVALID_ZONE));
        } else {
            receive(listener);
        }
    }

    public void loadNextAdForAdToken(String token, AppLovinAdLoadListener listener) {
        if (token == null || !token.startsWith("APPLOVIN_BIDDER:")) {
            StandInAd.post(() -> listener.failedToReceiveAd(StandInAd.INVALID_TOKEN));
        } else {
            receive(listener);
        }
    }
}
