/*
 * Adapts AppLovin rewarded video to the CustomRewardedVideo flow along two load paths. On the
 * header-bidding path, headerBidding stores the winning bid, loadAd fetches an ad for that bid's
 * token, and show plays the returned ad. On the normal path, loadAd creates an incentivized
 * interstitial, by zone when one is configured, and preloads it. mBidResponse and
 * mNormalRewardedVideo are shared between the calls and decide which path loadAd, isReady and show
 * take, so headerBidding must finish before loadAd if the bid is to be used. Every SDK callback is
 * logged and forwarded to getAdListener().
 */
package com.tornerel.ads.mediation.rewardedvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.biddingkit.gen.AppLovinAdFormat;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.core.internal.bid.BidWinNotice;
import com.tornerel.ads.mediation.helper.AppLovinBidHelper;
import com.tornerel.ads.mediation.helper.AppLovinHelper;

import java.util.Map;

public class AppLovinRewardedVideo extends CustomRewardedVideo {
    private Context mContext;
    private ILineItem mLineItem;
    /**
     * Set only by headerBidding's success callback. When it is non-null, loadAd takes the token
     * path. It stays null if bidding never succeeds, and notifyHeaderBiddingWin still passes it
     * on.
     */
    private AppLovinBidHelper.BidResponse mBidResponse; //For Header Bidding
    /**
     * Filled when the token load succeeds. show plays it whenever mNormalRewardedVideo is null.
     */
    private AppLovinAd mBidRewardedVideoAd; //For Header Bidding
    /**
     * Created lazily on the first normal load and reused by later loads, isReady and show.
     */
    private AppLovinIncentivizedInterstitial mNormalRewardedVideo; //For Normal

    public AppLovinRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        mLineItem = lineItem;
        AppLovinHelper.init(context);
        // The bid helper is initialised only for header-bidding line items, which are the only
        // ones expected to reach headerBidding.
        if (mLineItem.isHeaderBidding()) {
            AppLovinBidHelper.init(context);
        }
    }

    @Override
    protected void headerBidding() {
        // Without the AppLovin key metadata the attempt fails at once through the ad listener, and
        // no bid is requested.
        if (!AppLovinHelper.hasAppLovinKeyMetaData(mContext)) {
            getAdListener().onAdFailedToLoad(AppLovinHelper.getAppLovinKeyNotSetError());
            return;
        }

        // Bidding runs inside the helper's SDK-initialised callback, so no bid is made before
        // AppLovinHelper reports initialisation.
        AppLovinHelper.registerInitListener(new AppLovinHelper.SdkInitializationListener() {
            @Override
            public void onSdkInitialized() {
                AppLovinBidHelper.doHeaderBidding(mContext, AppLovinAdFormat.REWARDED_VIDEO,
                        getHeaderBiddingListener(), new AppLovinBidHelper.BidSuccessCallback() {
                            @Override
                            public void onSuccess(AppLovinBidHelper.BidResponse bid) {
                                // Only success is recorded here. The bid outcome reaches the base
                                // class through getHeaderBiddingListener(), which is passed in
                                // above.
                                mBidResponse = bid;
                            }
                        });
            }
        });
    }

    @Override
    protected void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        AppLovinBidHelper.notifyWin(mBidResponse, bidWinNotice);
    }

    @Override
    protected void loadAd() {
        if (!AppLovinHelper.hasAppLovinKeyMetaData(mContext)) {
            getAdListener().onAdFailedToLoad(AppLovinHelper.getAppLovinKeyNotSetError());
            return;
        }

        // GDPR consent is pushed to the SDK before either load path starts.
        AppLovinHelper.setGdprConsent(mContext);
        if (mBidResponse != null) {
            // The bid's payload is used as the ad token. The returned ad is kept for show instead
            // of being held by an interstitial instance.
            AppLovinSdk.getInstance(mContext).getAdService().loadNextAdForAdToken(mBidResponse.getBid().getPayload(), new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    LogUtil.d(TAG, "adReceived");
                    mBidRewardedVideoAd = appLovinAd;
                    getAdListener().onAdLoaded();
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    LogUtil.d(TAG, "failedToReceiveAd");
                    getAdListener().onAdFailedToLoad(AppLovinHelper.getAdError(errorCode));
                }
            });
        } else {
            AppLovinHelper.registerInitListener(new AppLovinHelper.SdkInitializationListener() {
                @Override
                public void onSdkInitialized() {
                    // The null check keeps a single interstitial across repeated loads, so a
                    // reload preloads again on the same instance.
                    if (mNormalRewardedVideo == null) {
                        Map<String, String> serverExtras = mLineItem.getServerExtras();
                        String zoneId = AppLovinHelper.getZoneId(serverExtras);
                        // A missing or empty zone ID falls back to the default create(mContext).
                        // Any other value builds a zone-specific instance on the shared SDK.
                        if (TextUtils.isEmpty(zoneId)) {
                            mNormalRewardedVideo = AppLovinIncentivizedInterstitial.create(mContext);
                        } else {
                            mNormalRewardedVideo = AppLovinIncentivizedInterstitial.create(zoneId, AppLovinSdk.getInstance(mContext));
                        }
                    }
                    mNormalRewardedVideo.preload(new AppLovinAdLoadListener() {
                        @Override
                        public void adReceived(AppLovinAd appLovinAd) {
                            // The received ad is not stored here, because the preloaded
                            // interstitial itself holds it for isReady and show.
                            LogUtil.d(TAG, "adReceived");
                            getAdListener().onAdLoaded();
                        }

                        @Override
                        public void failedToReceiveAd(int errorCode) {
                            LogUtil.d(TAG, "failedToReceiveAd");
                            getAdListener().onAdFailedToLoad(AppLovinHelper.getAdError(errorCode));
                        }
                    });
                }
            });
        }
    }

    @Override
    protected boolean isReady() {
        // Header-bidding items defer to the base readiness check; the normal path asks the SDK,
        // and is not ready until a load has created mNormalRewardedVideo.
        if (mLineItem.isHeaderBidding()) {
            return super.isReady();
        } else {
            return mNormalRewardedVideo != null && mNormalRewardedVideo.isAdReadyToDisplay();
        }
    }

    @Override
    protected void show(@Nullable Activity activity) {
        AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
            @Override
            public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
                LogUtil.d(TAG, "userRewardVerified");
                String currency = map.get("currency");
                String amount = map.get("amount");
                // A missing amount counts as "0". An amount such as "10.5" is parsed as a float
                // and truncated, so the reward becomes 10. The currency is passed through even
                // when absent.
                amount = amount == null ? "0" : amount;
                RewardedVideoAd.RewardItem rewardItem = new RewardedVideoAd.RewardItem(currency, Float.valueOf(amount).intValue());
                getAdListener().onRewarded(rewardItem);
            }

            @Override
            public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
                LogUtil.d(TAG, "userOverQuota");
                // Over-quota, rejected and failed-validation outcomes all reduce to the same
                // onRewardFailed call.
                getAdListener().onRewardFailed();
            }

            @Override
            public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
                LogUtil.d(TAG, "userRewardRejected");
                getAdListener().onRewardFailed();
            }

            @Override
            public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
                LogUtil.d(TAG, "validationRequestFailed");
                getAdListener().onRewardFailed();
            }

            @Override
            public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                // Declining is only logged and sends nothing to the ad listener.
                LogUtil.d(TAG, "userDeclinedToViewAd");
            }
        };

        AppLovinAdVideoPlaybackListener videoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                LogUtil.d(TAG, "videoPlaybackBegan");
                getAdListener().onVideoStarted();
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                LogUtil.d(TAG, "videoPlaybackEnded, percentViewed: " + percentViewed + ", fullyWatched: " + fullyWatched);
                // Completion is reported on every playback end, whatever percentViewed or
                // fullyWatched say.
                getAdListener().onVideoCompleted();
            }
        };

        AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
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
        };

        AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                LogUtil.d(TAG, "adClicked");
                getAdListener().onAdClicked();
            }
        };

        // The current mute setting is applied just before either show path.
        setMuted();
        // The normal instance takes priority. Without one, a fresh default interstitial shows the
        // ad loaded through the bid token.
        if (mNormalRewardedVideo != null) {
            mNormalRewardedVideo.show(mContext, rewardListener, videoPlaybackListener, displayListener, clickListener);
        } else {
            AppLovinIncentivizedInterstitial.create(mContext).show(mBidRewardedVideoAd, mContext, rewardListener, videoPlaybackListener, displayListener, clickListener);
        }
    }

    @Override
    protected void destroy() {

    }

    @Override
    public String getMediationVersion() {
        return "9.14.1.0";
    }

    /**
     * Reads the mute flag from the ad config and hands it, with TAG, to AppLovinHelper.
     */
    private void setMuted() {
        boolean muted = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig Muted: " + muted);
        AppLovinHelper.setMuted(TAG, mContext, muted);
    }
}
