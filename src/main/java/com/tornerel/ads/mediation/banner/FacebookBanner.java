/*
 * Adapts Facebook Audience Network banners, with optional header bidding, to the CustomBanner
 * contract. Each entry point first checks that Facebook is installed. If it is not, the
 * constructor stops early, and headerBidding or loadAd report a failure instead of touching the
 * SDK. headerBidding stores the BidResponse through a callback. loadAd then builds the AdView from
 * that bid's placement and payload, or otherwise from the placement id in server extras. One
 * shared AdListener forwards load, error and click events.
 */
package com.tornerel.ads.mediation.banner;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.tornerel.ads.core.api.ad.track.InteractionTracker;
import com.tornerel.ads.core.api.ad.track.SimpleImpressionListener;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;
import com.tornerel.ads.mediation.helper.FacebookBidHelper;
import com.tornerel.ads.mediation.helper.FacebookHelper;

public class FacebookBanner extends CustomBanner {
    private Context mContext;
    private ILineItem mLineItem;
    private AdView mAdView;
    /**
     * Built once in the constructor and reused for each AdView that loadAd creates. It stays null
     * when Facebook is not installed, which is why loadAd checks installation before using it.
     */
    private AdListener mAdListener;
    /**
     * Set only by a successful bid. Whether it is null decides which branch loadAd takes, and it
     * is passed along with the win and loss notices.
     */
    private FacebookBidHelper.BidResponse mBidResponse;

    public FacebookBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        mLineItem = lineItem;

        if (!FacebookHelper.hasFacebookInstalled(context)) {
            return;
        }

        FacebookHelper.init(context);
        if (mLineItem.isHeaderBidding()) {
            FacebookBidHelper.init(context);
        }
        mAdListener = new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                LogUtil.d(TAG, "onAdLoaded");
                getAdListener().onAdLoaded();
                // onAdShown waits for a tracked impression on mAdView; the SDK's
                // onLoggingImpression only logs.
                new InteractionTracker().trackImpression(mAdView, new SimpleImpressionListener() {
                    @Override
                    public void onImpression() {
                        getAdListener().onAdShown();
                    }
                });
            }

            @Override
            public void onError(Ad ad, AdError error) {
                LogUtil.d(TAG, "onError");
                getAdListener().onAdFailedToLoad(FacebookHelper.getAdError(error));
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                LogUtil.d(TAG, "onLoggingImpression");
            }

            @Override
            public void onAdClicked(Ad ad) {
                LogUtil.d(TAG, "onAdClicked");
                getAdListener().onAdClicked();
            }
        };
    }

    @Override
    protected void headerBidding() {
        if (!FacebookHelper.hasFacebookInstalled(mContext)) {
            getHeaderBiddingListener().onBidFailed(FacebookHelper.getFacebookNotInstalledError());
            return;
        }

        // The header bidding listener is handed to the helper as is. The success callback here
        // only keeps the response for loadAd and for the notices.
        FacebookBidHelper.doHeaderBidding(mContext, mLineItem, getBidFormat(mLineItem.getBannerAdSize()),
                getHeaderBiddingListener(), new FacebookBidHelper.BidSuccessCallback() {
                    @Override
                    public void onSuccess(FacebookBidHelper.BidResponse response) {
                        mBidResponse = response;
                    }
                });
    }

    /**
     * Maps the size to a bid format: 300x250 to BANNER_HEIGHT_250, 320x100 to BANNER_HEIGHT_90,
     * anything else to BANNER_HEIGHT_50. getAdSize uses the same three-way split.
     */
    private FacebookAdBidFormat getBidFormat(BannerAdSize bannerAdSize) {
        switch (bannerAdSize) {
            case BANNER_300_250:
                return FacebookAdBidFormat.BANNER_HEIGHT_250;
            case BANNER_320_100:
                return FacebookAdBidFormat.BANNER_HEIGHT_90;
            default:
                return FacebookAdBidFormat.BANNER_HEIGHT_50;
        }
    }

    @Override
    protected void notifyHeaderBiddingWin(BidWinNotice winNotice) {
        FacebookBidHelper.notifyWin(mBidResponse, winNotice);
    }

    @Override
    protected void notifyHeaderBiddingLoss(BidLossNotice lossNotice) {
        // Base handling runs first, then the loss goes to the bidding helper together with the
        // stored response.
        super.notifyHeaderBiddingLoss(lossNotice);
        FacebookBidHelper.notifyLoss(mBidResponse, lossNotice);
    }

    @Override
    protected void loadAd() {
        if (!FacebookHelper.hasFacebookInstalled(mContext)) {
            getAdListener().onAdFailedToLoad(FacebookHelper.getFacebookNotInstalledError());
            return;
        }

        // With a bid response, the placement id and payload come from the bid. Without one, the
        // placement id is read from server extras and no bid is attached. Each call creates a new
        // AdView and replaces the previous reference.
        if (mBidResponse != null) {
            mAdView = new AdView(mContext, mBidResponse.getBid().getPlacementId(),
                    getAdSize(mLineItem.getBannerAdSize()));
            mAdView.loadAd(mAdView.buildLoadAdConfig()
                    .withBid(mBidResponse.getBid().getPayload())
                    .withAdListener(mAdListener)
                    .build());
        } else {
            mAdView = new AdView(mContext, FacebookHelper.getPlacementId(mLineItem.getServerExtras()),
                    getAdSize(mLineItem.getBannerAdSize()));

            mAdView.loadAd(mAdView.buildLoadAdConfig()
                    .withAdListener(mAdListener)
                    .build());
        }
    }

    private AdSize getAdSize(BannerAdSize bannerAdSize) {
        switch (bannerAdSize) {
            case BANNER_300_250:
                return AdSize.RECTANGLE_HEIGHT_250;
            case BANNER_320_100:
                return AdSize.BANNER_HEIGHT_90;
            default:
                return AdSize.BANNER_HEIGHT_50;
        }
    }

    @Override
    protected boolean isReady() {
        // Ready only after loadAd has created a view and the SDK has not invalidated its ad.
        return mAdView != null && !mAdView.isAdInvalidated();
    }

    @Override
    public View getAdView() {
        return mAdView;
    }

    @Override
    protected void destroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public String getMediationVersion() {
        return "6.0.0.0";
    }
}
