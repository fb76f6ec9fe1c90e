/*
 * Wraps a Facebook Audience Network interstitial in the CustomInterstitial contract, with optional
 * header bidding. The constructor sets up the SDK and one listener that passes SDK callbacks on to
 * the host ad listener. headerBidding keeps a successful bid response. A later loadAd then loads
 * that bid's placement id and payload, or else the placement id from the line item's server
 * extras. Win and loss notices are sent with the same stored bid, while isReady, show and destroy
 * act on the InterstitialAd from the latest loadAd.
 */
package com.tornerel.ads.mediation.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;
import com.tornerel.ads.mediation.helper.FacebookBidHelper;
import com.tornerel.ads.mediation.helper.FacebookHelper;

public class FacebookInterstitial extends CustomInterstitial {
    //源ID
    private ILineItem mLineItem;
    //上下文
    private Context mContext;
    //Facebook.InterstitialAd
    private InterstitialAd mInterstitialAd;
    //Facebook.InterstitialAdListener
    private InterstitialAdListener mAdListener;
    private FacebookBidHelper.BidResponse mBidResponse;

    //构造函数
    public FacebookInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        mLineItem = lineItem;
        // Without the SDK the constructor stops here and mAdListener stays null; loadAd and
        // headerBidding repeat this check and report an error before building any SDK object.
        if (!FacebookHelper.hasFacebookInstalled(context)) {
            return;
        }
        FacebookHelper.init(context);//初始化
        // The bidding helper is set up only when the line item is marked for header bidding; other
        // line items load by placement id alone.
        if (mLineItem.isHeaderBidding()) {
            FacebookBidHelper.init(context);
        }
        //广告加载监听
        mAdListener = new InterstitialAdListener() {
            //广告加载成功
            @Override
            public void onAdLoaded(Ad ad) {
                LogUtil.d(TAG, "onAdLoaded");
                getAdListener().onAdLoaded();
            }

            //广告加载失败
            @Override
            public void onError(Ad ad, AdError error) {
                LogUtil.d(TAG, "onError");
                getAdListener().onAdFailedToLoad(FacebookHelper.getAdError(error));

            }

            //广告展示开始
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Display start only logs; the host's shown event comes from onLoggingImpression,
                // so it follows the SDK's impression instead.
                LogUtil.d(TAG, "onInterstitialDisplayed");
            }

            //广告曝光
            @Override
            public void onLoggingImpression(Ad ad) {
                LogUtil.d(TAG, "onLoggingImpression");
                getAdListener().onAdShown();
            }

            //广告点击监听
            @Override
            public void onAdClicked(Ad ad) {
                LogUtil.d(TAG, "onAdClicked");
                getAdListener().onAdClicked();
            }

            //广告关闭
            @Override
            public void onInterstitialDismissed(Ad ad) {
                LogUtil.d(TAG, "onInterstitialDismissed");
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

        //返回一些竞价信息
        FacebookBidHelper.doHeaderBidding(mContext, mLineItem, FacebookAdBidFormat.INTERSTITIAL, getHeaderBiddingListener(), new FacebookBidHelper.BidSuccessCallback() {
            @Override
            public void onSuccess(FacebookBidHelper.BidResponse bidResponse) {
                mBidResponse = bidResponse;
            }
        });
    }

    @Override
    protected void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        // Sends the response stored by headerBidding, which is still null if no bid succeeded.
        FacebookBidHelper.notifyWin(mBidResponse, bidWinNotice);
    }

    @Override
    protected void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
        FacebookBidHelper.notifyLoss(mBidResponse, bidLossNotice);
    }

    @Override
    protected boolean isReady() {
        // Ready means the latest InterstitialAd has finished loading and the SDK has not marked it
        // invalidated.
        return mInterstitialAd != null && mInterstitialAd.isAdLoaded() && !mInterstitialAd.isAdInvalidated();
    }

    @Override
    protected void loadAd() {
        if (!FacebookHelper.hasFacebookInstalled(mContext)) {
            getAdListener().onAdFailedToLoad(FacebookHelper.getFacebookNotInstalledError());
            return;
        }
        //有竞价结果时，使用竞价返回的placementId和payload加载广告
        if (mBidResponse != null) {
            // Create an ad instance.
            mInterstitialAd = new InterstitialAd(mContext, mBidResponse.getBid().getPlacementId());
            // Load the ad asynchronously.
            mInterstitialAd.loadAd(mInterstitialAd.buildLoadAdConfig()
                    .withBid(mBidResponse.getBid().getPayload())
                    .withAdListener(mAdListener)
                    .build());
        }else {
            // With no stored bid, the placement id comes from the server extras and no bid payload
            // is sent.
            mInterstitialAd = new InterstitialAd(mContext, FacebookHelper.getPlacementId(mLineItem.getServerExtras()));
            mInterstitialAd.loadAd(mInterstitialAd.buildLoadAdConfig()
                    .withAdListener(mAdListener)
                    .build());
        }


    }

    @Override
    protected void show(@Nullable Activity activity) {
        mInterstitialAd.show();
    }

    @Override
    protected void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
    }

    @Override
    public String getMediationVersion() {
        // Fixed adapter version string reported to the mediation layer.
        return "6.0.0.0";
    }
}
