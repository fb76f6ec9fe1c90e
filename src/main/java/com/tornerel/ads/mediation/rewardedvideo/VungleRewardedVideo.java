/*
 * Adapts Vungle's rewarded ads to CustomRewardedVideo using an app id and placement id read from
 * the line item's server extras. The constructor starts SDK initialization. loadAd loads right
 * away once initialization is done; otherwise it registers an init callback that loads on success
 * or reports the init error as a load failure. Load and play callbacks are passed per call, so no
 * filtering state is kept. The play callback maps start, end and error to the mediation listener's
 * show events, and isReady asks the SDK whether the placement can play.
 */
package com.tornerel.ads.mediation.rewardedvideo;

import android.content.Context;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.mediation.helper.VungleHelper;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleRewardedVideo extends CustomRewardedVideo {
    private Context mContext;
    private String mAppId;
    private String mPlacementId;

    public VungleRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // The application context is kept for the later init-status check, while init receives the
        // context passed in.
        mContext = context.getApplicationContext();
        mAppId = VungleHelper.getAppId(lineItem.getServerExtras());
        mPlacementId = VungleHelper.getPlacementId(lineItem.getServerExtras());
        VungleHelper.init(context, mAppId);
    }

    @Override
    protected void loadAd() {
        if (VungleHelper.isInitialized()) {
            loadAdImpl();
        } else {
            LogUtil.d(TAG, "Wait init...");
            // Each loadAd made before init completes registers its own callback with the helper.
            VungleHelper.registerInitListener(new InitCallback() {
                @Override
                public void onSuccess() {
                    LogUtil.d(TAG, "Init onSuccess");
                    loadAdImpl();
                }

                @Override
                public void onError(VungleException exception) {
                    LogUtil.e(TAG, "Init onError");
                    getAdListener().onAdFailedToLoad(VungleHelper.getAdError(exception));
                }

                @Override
                public void onAutoCacheAdAvailable(String placementReferenceId) {
                    // Auto-cache availability only logs; it does not count as a load.
                    LogUtil.e(TAG, "Init onAutoCacheAdAvailable: " + placementReferenceId);
                }
            });
        }
    }

    private void loadAdImpl() {
        // Consent status is refreshed before each load request.
        VungleHelper.updateConsentStatus();
        Vungle.loadAd(mPlacementId, new LoadAdCallback() {
            @Override
            public void onAdLoad(String placement) {
                LogUtil.d(TAG, "onAdLoad");
                getAdListener().onAdLoaded();
            }

            @Override
            public void onError(String placement, VungleException exception) {
                LogUtil.d(TAG, "onError: " + exception.getLocalizedMessage());
                getAdListener().onAdFailedToLoad(VungleHelper.getAdError(exception));
                // After the failure is reported, the helper gets the app id and exception to
                // re-check initialization.
                VungleHelper.checkInitStatus(mContext, mAppId, exception);
            }
        });
    }

    @Override
    protected boolean isReady() {
        return Vungle.canPlayAd(mPlacementId);
    }

    @Override
    protected void show() {
        Vungle.playAd(mPlacementId, generateAdConfig(), new PlayAdCallback() {
            @Override
            public void onAdStart(String placement) {
                LogUtil.d(TAG, "playAd onAdStart");
                getAdListener().onAdShown();
                getAdListener().onVideoStarted();
            }

            // Video completion and the reward are reported only when the ad ended completed; a
            // call-to-action click is reported before the close.
            @Override
            public void onAdEnd(String placement, boolean completed, boolean isCTAClicked) {
                LogUtil.d(TAG, "playAd onAdEnd, completed: " + completed + ", isCTAClicked: " + isCTAClicked);
                if (isCTAClicked) {
                    getAdListener().onAdClicked();
                }
                if (completed) {
                    getAdListener().onVideoCompleted();
                    getAdListener().onRewarded(null);
                }
                getAdListener().onAdClosed();
            }

            @Override
            public void onError(String placement, VungleException exception) {
                LogUtil.e(TAG, "playAd onError: " + exception.getLocalizedMessage());
                // A play error ends the show as a close, with no shown, completed or reward
                // events.
                getAdListener().onAdClosed();
            }
        });
    }

    private AdConfig generateAdConfig() {
        AdConfig adConfig = new AdConfig();
        // The mute setting is copied from the caller's ad config into a fresh SDK config on each
        // show.
        boolean isMuted = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig isMuted: " + isMuted);
        adConfig.setMuted(isMuted);
        return adConfig;
    }

    @Override
    protected void destroy() {

    }

    /**
     * Note: Please return the current Adapter's version Name, not the running Vungle SDK's
     * version name.
     */
    @Override
    public String getMediationVersion() {
        return "6.5.3.1";
    }
}
