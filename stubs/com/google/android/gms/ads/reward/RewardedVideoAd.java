// Stand-in for the Google Mobile Ads SDK, which is not to be had here: a plain local
// replacement with only the members the adapters use. 
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandIn;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

/** The process-wide rewarded video: it reports to the last listener set. */
public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, PublisherAdRequest request);

    boolean isLoaded();

    void show();

    void pause(Context context);

    void resume(Context context);

    class Impl implements RewardedVideoAd {
        private RewardedVideoAdListener listener;
        private boolean loaded;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, PublisherAdRequest request) {
            StandIn.post(() -> {
                if (StandIn.fills(adUnitId)) {
                    loaded = true;
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            final RewardedVideoAdListener target = listener;
            StandIn.post(() -> {
                target.onRewardedVideoAdOpened();
                target.onRewardedVideoStarted();
                target.onRewardedVideoCompleted();
                // The reward is fixed at 10 coins here, whereas the real SDK gives the reward set
                // for the ad unit.
                target.onRewarded(new RewardItem() {
                    @Override
                    public String getType() {
                        return "coins";
                    }

                    @Override
                    public int getAmount() {
                        return 10;
                    }
                });
                target.onRewardedVideoAdClosed();
            });
        }

        /** Playback needs no pausing here. */
        @Override
        public void pause(Context context) {
        }

        /**
         * Empty, as is pause, whereas the real SDK resumes the ad's playback.
         */
        @Override
        public void resume(Context context) {
        }
    }
}
