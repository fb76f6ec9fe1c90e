/*
 * Adapts Vungle's interstitial SDK to the CustomInterstitial contract. The constructor reads the
 * app and placement ids from the line item's server extras and starts SDK initialisation, loadAd
 * waits for that initialisation when needed, and show plays the cached placement. Vungle's load
 * and play callbacks are turned into the shared ad listener's loaded, failed, shown, clicked and
 * closed events.
 */
package com.tornerel.ads.mediation.interstitial;

import android.content.Context;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.mediation.helper.VungleHelper;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleInterstitial extends CustomInterstitial {

    private Context mContext;
    private String mAppId;
    private String mPlacementId;

    public VungleInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // Only the application context is kept, so the adapter does not hold on to an activity;
        // the init call below still receives the caller's context.
        mContext = context.getApplicationContext();
        mAppId = VungleHelper.getAppId(lineItem.getServerExtras());
        mPlacementId = VungleHelper.getPlacementId(lineItem.getServerExtras());
        VungleHelper.init(context, mAppId);
    }

    @Override
    protected void loadAd() {
        // When the SDK is not initialised yet, the load waits on an init listener. A failed init
        // is reported as a load failure with the init exception, and an auto-cache notice is only
        // logged.
        if (VungleHelper.isInitialized()) {
            loadAdImpl();
        } else {
            LogUtil.d(TAG, "Wait init...");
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
                public void onAutoCacheAdAvailable(String placementId) {
                    LogUtil.e(TAG, "Init onAutoCacheAdAvailable: " + placementId);
                }
            });
        }
    }

    private void loadAdImpl() {
        // Consent is pushed to the SDK before every load, so a consent change made between loads
        // applies to the next request.
        VungleHelper.updateConsentStatus();
        Vungle.loadAd(mPlacementId, new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementId) {
                LogUtil.d(TAG, "onAdLoad");
                getAdListener().onAdLoaded();
            }

            @Override
            public void onError(String placementId, VungleException exception) {
                LogUtil.d(TAG, "onError: " + exception.getLocalizedMessage());
                // The failure is reported first, and then the exception is passed to the helper's
                // init check together with the app id.
                getAdListener().onAdFailedToLoad(VungleHelper.getAdError(exception));
                VungleHelper.checkInitStatus(mContext, mAppId, exception);
            }
        });
    }

    @Override
    protected boolean isReady() {
        // Readiness is asked of the SDK on each call rather than kept in a field, so it shows
        // whether the placement can still be played.
        return Vungle.canPlayAd(mPlacementId);
    }


    @Override
    protected void show() {
        Vungle.playAd(mPlacementId, generateAdConfig(), new PlayAdCallback() {
            @Override
            public void onAdStart(String placementId) {
                LogUtil.d(TAG, "playAd onAdStart");
                getAdListener().onAdShown();
            }

            @Override
            public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                LogUtil.d(TAG, "playAd onAdEnd, completed: "
                        + completed + ", isCTAClicked: " + isCTAClicked);
                // A call-to-action click is reported only when playback ends, and always before
                // the close event.
                if (isCTAClicked) {
                    getAdListener().onAdClicked();
                }
                getAdListener().onAdClosed();
            }

            @Override
            public void onError(String placementId, VungleException exception) {
                LogUtil.e(TAG, "playAd onError: " + exception.getLocalizedMessage());
                // A playback error is reported as a close, not as a load failure.
                getAdListener().onAdClosed();
                VungleHelper.checkInitStatus(mContext, mAppId, exception);
            }
        });

    }

    private AdConfig generateAdConfig() {
        // Only the mute flag is copied from the shared ad config; other AdConfig options keep the
        // SDK defaults.
        AdConfig adConfig = new AdConfig();
        boolean isMuted = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig isMuted: " + isMuted);
        adConfig.setMuted(isMuted);
        return adConfig;
    }

    @Override
    protected void destroy() {

    }

    @Override
    public String getMediationVersion() {
        return "6.5.3.1";
    }
}
