/*
 * Wraps AppLovin interstitials and adds an optional header-bidding path. The constructor starts
 * SDK init, plus the bid helper when the line item bids, creates one dialog and attaches display,
 * click and video listeners that forward to the adapter listeners. headerBidding waits for SDK
 * init and stores a successful bid in mBidResponse. loadAd then loads by that bid's token if there
 * is one; otherwise, once the SDK is initialised, it loads by zone id or by the generic
 * interstitial size. The received ad is held in mLoadedAd and handed to the dialog in show, after
 * the mute setting is applied.
 */
package com.tornerel.ads.mediation.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.biddingkit.gen.AppLovinAdFormat;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.core.internal.bid.BidWinNotice;
import com.tornerel.ads.mediation.helper.AppLovinBidHelper;
import com.tornerel.ads.mediation.helper.AppLovinHelper;

public class AppLovinInterstitial extends CustomInterstitial {
    private AppLovinInterstitialAdDialog mInterstitialAdDialog;
    /**
     * Set by the load listener and passed to showAndRender in show.
     */
    private AppLovinAd mLoadedAd;
    private Context mContext;
    private String mZoneId;
    /**
     * Non-null only after a successful bid. It decides in loadAd whether the bid-token path is
     * taken, and it is what notifyWin receives.
     */
    private AppLovinBidHelper.BidResponse mBidResponse;

    public AppLovinInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        mZoneId = AppLovinHelper.getZoneId(lineItem.getServerExtras());
        AppLovinHelper.init(context);
        // The bid helper is prepared only for header-bidding line items.
        if (lineItem.isHeaderBidding()) {
            AppLovinBidHelper.init(mContext);
        }
        mInterstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
        // Display and hide map to shown and closed. These listeners belong to the dialog, so they
        // fire for whatever ad the dialog renders.
        mInterstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                LogUtil.d(TAG, "adDisplayed");
                getAdListener().onAdShown();
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                LogUtil.d(TAG, "adHidden");
                getAdListener().onAdClosed();
            }
        });
        mInterstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                LogUtil.d(TAG, "adClicked");
                getAdListener().onAdClicked();
            }
        });
        // Video start and end go to the interstitial-specific listener. The end callback reports
        // completion regardless of percentViewed or fullyWatched.
        mInterstitialAdDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                LogUtil.d(TAG, "videoPlaybackBegan");
                getInterstitialAdListener().onVideoStarted();
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                LogUtil.d(TAG, "videoPlaybackEnded");
                getInterstitialAdListener().onVideoCompleted();
            }
        });
    }

    @Override
    protected void headerBidding() {
        // Without the AppLovin key in the app metadata, bidding cannot run, and the problem is
        // reported as a load failure.
        if (AppLovinHelper.hasAppLovinKeyMetaData(mContext)) {
            // The bid is deferred until the SDK reports initialisation. The success callback only
            // records the response; other results reach getHeaderBiddingListener through the
            // helper.
            AppLovinHelper.registerInitListener(new AppLovinHelper.SdkInitializationListener() {
                @Override
                public void onSdkInitialized() {
                    AppLovinBidHelper.doHeaderBidding(mContext, AppLovinAdFormat.INTERSTITIAL, getHeaderBiddingListener(), new AppLovinBidHelper.BidSuccessCallback() {
                        @Override
                        public void onSuccess(AppLovinBidHelper.BidResponse response) {
                            mBidResponse = response;
                        }
                    });
                }
            });
        } else {
            getAdListener().onAdFailedToLoad(AppLovinHelper.getAppLovinKeyNotSetError());
        }
    }

    @Override
    protected void notifyHeaderBiddingWin(BidWinNotice notice) {
        // Passes the stored response, which is still null if no bid succeeded.
        AppLovinBidHelper.notifyWin(mBidResponse, notice);
    }

    @Override
    protected void loadAd() {
        if (AppLovinHelper.hasAppLovinKeyMetaData(mContext)) {
            // Consent is set before each request so the request reflects the current consent
            // state.
            AppLovinHelper.setGdprConsent(mContext);
            AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    LogUtil.d(TAG, "adReceived");
                    mLoadedAd = appLovinAd;
                    getAdListener().onAdLoaded();
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    LogUtil.d(TAG, "failedToReceiveAd, errorCode: " + errorCode);
                    getAdListener().onAdFailedToLoad(AppLovinHelper.getAdError(errorCode));
                }
            };
            // A stored bid response takes precedence: the ad is loaded from the bid payload token
            // directly, without waiting for the init listener.
            if (mBidResponse != null) {
                AppLovinSdk.getInstance(mContext).getAdService()
                        .loadNextAdForAdToken(mBidResponse.getBid().getPayload(), loadListener);
            } else {
                AppLovinHelper.registerInitListener(new AppLovinHelper.SdkInitializationListener() {
                    @Override
                    public void onSdkInitialized() {
                        // An empty or null zone id falls back to loading the next ad by
                        // interstitial size.
                        if (TextUtils.isEmpty(mZoneId)) {
                            AppLovinSdk.getInstance(mContext).getAdService()
                                    .loadNextAd(AppLovinAdSize.INTERSTITIAL, loadListener);
                        } else {
                            AppLovinSdk.getInstance(mContext).getAdService()
                                    .loadNextAdForZoneId(mZoneId, loadListener);
                        }
                    }
                });
            }
        } else {
            getAdListener().onAdFailedToLoad(AppLovinHelper.getAppLovinKeyNotSetError());
        }
    }

    @Override
    protected boolean isReady() {
        // Readiness is asked of the dialog, not derived from mLoadedAd.
        return mInterstitialAdDialog.isAdReadyToDisplay();
    }

    @Override
    protected void show(@Nullable Activity activity) {
        // Mute is applied on each show from the current ad config.
        setMuted();
        mInterstitialAdDialog.showAndRender(mLoadedAd);
    }

    /**
     * Reads muted from the ad config and passes it, with the log tag, to the helper.
     */
    private void setMuted() {
        boolean muted = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig Muted: " + muted);
        AppLovinHelper.setMuted(TAG, mContext, muted);
    }

    @Override
    protected void destroy() {

    }

    @Override
    public String getMediationVersion() {
        return "9.14.1.0";
    }
}
