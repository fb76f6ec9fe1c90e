// Stand-in for the AppLovin SDK, which is not to be had here: a plain local replacement with only
// the members the adapters use.
package com.applovin.adview;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.StandInAd;

import java.util.HashMap;
import java.util.Map;

/**
 * A rewarded video of a zone. A show plays through; the reward server verifies the zone's reward
 * of 5 gold while the device is online, and the validation request fails when it is not.
 */
public class AppLovinIncentivizedInterstitial {
    private StandInAd preloaded;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    /**
     * The zone id and sdk are ignored in this stub; the real SDK serves ads from that zone.
     */
    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(AppLovinAdLoadListener listener) {
        StandInAd ad = new StandInAd();
        preloaded = ad;
        StandInAd.post(() -> listener.adReceived(ad));
    }

    public boolean isAdReadyToDisplay() {
        return preloaded != null && !preloaded.isShown();
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener videoListener, AppLovinAdDisplayListener displayListener,
                     AppLovinAdClickListener clickListener) {
        show(preloaded, context, rewardListener, videoListener, displayListener, clickListener);
    }

    public void show(AppLovinAd ad, Context context, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener videoListener, AppLovinAdDisplayListener displayListener,
                     AppLovinAdClickListener clickListener) {
        ((StandInAd) ad).markShown();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        final boolean online = info != null && info.isConnected();
        StandInAd.post(() -> {
            displayListener.adDisplayed(ad);
            videoListener.videoPlaybackBegan(ad);
            videoListener.videoPlaybackEnded(ad, 100, true);
            if (online) {
                Map<String, String> response = new HashMap<>();
                response.put("currency", "gold");
                response.put("amount", "5.0");
                rewardListener.userRewardVerified(ad, response);
            } else {
                rewardListener.validationRequestFailed(ad, -103);
            }
            displayListener.adHidden(ad);
        });
    }
}
