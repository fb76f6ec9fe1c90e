/*
 * Adapts the Facebook rewarded-video SDK to CustomRewardedVideo by turning SDK callbacks into
 * events on the mediation listener. The constructor returns early when the SDK is absent.
 * Otherwise it initializes the SDK, plus the bidding helper for header-bidding line items, and
 * builds one listener that every load reuses. A successful headerBidding stores its bid response,
 * and the win/loss notices and loadAd all read that shared field. With a stored bid, loadAd
 * requests the bid's placement with its payload; without one it uses the placement id from the
 * line item's server extras. isReady and destroy act on the ad object created by the latest
 * loadAd.
 */
package com.tornerel.ads.mediation.rewardedvideo;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.S2SRewardedVideoAdListener;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;
import com.tornerel.ads.mediation.helper.FacebookBidHelper;
import com.tornerel.ads.mediation.helper.FacebookHelper;

public class FacebookRewardedVideo extends CustomRewardedVideo {
    private Context mContext;
    private RewardedVideoAd mRewardedVideoAd;
    private ILineItem mLineItem;
    /**
     * Set only by a successful header bid; when non-null it switches loadAd to bid-based loading
     * and is handed to the win/loss notices.
     */
    private FacebookBidHelper.BidResponse mBidResponse;
    /**
     * Stays null when the SDK is not installed, because the constructor returns before building
     * it.
     */
    private S2SRewardedVideoAdListener mAdListener;

    public FacebookRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        mLineItem = lineItem;
        // Without the SDK installed nothing is initialized; headerBidding and loadAd repeat this
        // check and report a not-installed error instead of loading.
        if (!FacebookHelper.hasFacebookInstalled(context)) return;
        FacebookHelper.init(context);
        // The bidding helper is initialized only for header-bidding line items.
        if (mLineItem.isHeaderBidding()) {
            FacebookBidHelper.init(context);
        }
        mAdListener = new S2SRewardedVideoAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                LogUtil.d(TAG, "onAdLoaded");
                getAdListener().onAdLoaded();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                LogUtil.d(TAG, "onError");
                getAdListener().onAdFailedToLoad(FacebookHelper.getAdError(error));
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                LogUtil.d(TAG, "onLoggingImpression");
                // The single impression callback drives both the shown event and the video-started
                // event.
                getAdListener().onAdShown();
                getAdListener().onVideoStarted();
            }

            @Override
            public void onAdClicked(Ad ad) {
                LogUtil.d(TAG, "onAdClicked");
                getAdListener().onAdClicked();
            }

            @Override
            public void onRewardedVideoCompleted() {
                LogUtil.d(TAG, "onRewardedVideoCompleted");
                getAdListener().onVideoCompleted();
                // Completion grants the reward locally with no reward details; a later server-side
                // failure is reported separately through onRewardFailed.
                getAdListener().onRewarded(null);
            }

            @Override
            public void onRewardServerSuccess() {
                // Server-side success only logs, since the reward was already reported on
                // completion.
                LogUtil.d(TAG, "onRewardServerSuccess");
            }

            @Override
            public void onRewardServerFailed() {
                LogUtil.d(TAG, "onRewardServerFailed");
                // A server-side reward failure does not withdraw the onRewarded already sent on
                // completion.
                getAdListener().onRewardFailed();
            }

            @Override
            public void onRewardedVideoClosed() {
                LogUtil.d(TAG, "onRewardedVideoClosed");
                getAdListener().onAdClosed();
            }
        };
    }

    @Override
    protected void headerBidding() {
        if (!FacebookHelper.hasFacebookInstalled(mContext)) {
            getHeaderBiddingListener().onBidFailed(FacebookHelper.getFacebookNotInstalledError());
            return;
        }

        // The helper reports the bid outcome to the header-bidding listener; this callback only
        // keeps the response for loadAd and the win/loss notices.
        FacebookBidHelper.doHeaderBidding(mContext, mLineItem, FacebookAdBidFormat.REWARDED_VIDEO, getHeaderBiddingListener(), new FacebookBidHelper.BidSuccessCallback() {
            @Override
            public void onSuccess(FacebookBidHelper.BidResponse bidResponse) {
                mBidResponse = bidResponse;
            }
        });
    }

    @Override
    protected void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        // Passes whatever bid response was stored, which is null if no bid succeeded.
        FacebookBidHelper.notifyWin(mBidResponse, bidWinNotice);
    }

    @Override
    protected void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
        FacebookBidHelper.notifyLoss(mBidResponse, bidLossNotice);
    }

    @Override
    protected void loadAd() {
        if (!FacebookHelper.hasFacebookInstalled(mContext)) {
            getAdListener().onAdFailedToLoad(FacebookHelper.getFacebookNotInstalledError());
            return;
        }

        // A stored bid takes priority, so the bid's own placement id and payload are used instead
        // of the line item's configured placement.
        if (mBidResponse != null) {
            mRewardedVideoAd = new RewardedVideoAd(mContext, mBidResponse.getBid().getPlacementId());
            mRewardedVideoAd.loadAd(
                    mRewardedVideoAd.buildLoadAdConfig()
                            .withBid(mBidResponse.getBid().getPayload())
                            .withAdListener(mAdListener)
                            .build());
        } else {
            mRewardedVideoAd = new RewardedVideoAd(mContext, FacebookHelper.getPlacementId(mLineItem.getServerExtras()));
            mRewardedVideoAd.loadAd(mRewardedVideoAd
                    .buildLoadAdConfig()
                    .withAdListener(mAdListener)
                    .build());
        }
    }
    @Override
    protected boolean isReady() {
        // Ready only after a load has finished and the SDK has not invalidated the loaded ad.
        return mRewardedVideoAd != null && mRewardedVideoAd.isAdLoaded() && !mRewardedVideoAd.isAdInvalidated();
    }
    @Override
    protected void show(@Nullable Activity activity) {
        mRewardedVideoAd.show();
    }

    @Override
    protected void destroy() {
        // loadAd may never have run, so the ad object can still be null here.
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy();
        }
    }

    /**
     * Note: Please return the current Adapter's version Name, not the running Facebook SDK's
     * version name.
     */
    @Override
    public String getMediationVersion() {
        return "6.0.0.0";
    }

}
