// Stand-in for the AppLovin SDK, which is not to be had here: a plain local replacement with only
// the members the adapters use.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.StandInAd;

/** Makes the dialog that shows the SDK's last received interstitial: displayed, video, hidden. */
public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(final AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdDisplayListener displayListener;
            private AppLovinAdClickListener clickListener;
            private AppLovinAdVideoPlaybackListener videoListener;

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                displayListener = listener;
            }

            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) {
                clickListener = listener;
            }

            @Override
            public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
                videoListener = listener;
            }

            @Override
            public boolean isAdReadyToDisplay() {
                StandInAd ad = com.applovin.sdk.StandInBridge.lastInterstitial(sdk);
                return ad != null && !ad.isShown();
            }

            @Override
            public void showAndRender(AppLovinAd ad) {
                ((StandInAd) ad).markShown();
                // Playback ends at once with 100 percent watched and no click, unlike the SDK,
                // which shows the ad full screen and reports what the user actually does.
                StandInAd.post(() -> {
                    displayListener.adDisplayed(ad);
                    videoListener.videoPlaybackBegan(ad);
                    videoListener.videoPlaybackEnded(ad, 100, true);
                    displayListener.adHidden(ad);
                });
            }
        };
    }
}
