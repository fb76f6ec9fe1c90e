/*
 * Wraps one Facebook native ad for the mediation. The constructor initialises the SDK and builds a
 * listener that forwards each SDK callback to the AdListener. headerBidding stores a bid response
 * from a pool thread, and loadAd creates a new ad that uses the bid if one is stored. The view and
 * the tracked texts are both filled by FacebookNativeHelper from the loaded ad. The two factory
 * hooks let FacebookNativeBanner swap the ad type and bid format.
 */
package com.tornerel.ads.mediation.nativead;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.listener.HeaderBiddingListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.NativeData;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.base.BaseNative;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;
import com.tornerel.ads.mediation.helper.FacebookBidHelper;
import com.tornerel.ads.mediation.helper.FacebookHelper;
import com.tornerel.ads.mediation.helper.FacebookNativeHelper;

/**
 * Facebook native ad (native_mode 0), made by FacebookNative. Without the Facebook app installed
 * it loads and bids nothing and reports an invalid request.
 */
public class FacebookNormalNative extends BaseNative {
    private Context mContext;
    private ILineItem mLineItem;
    private NativeAdBase mNativeAd;
    /**
     * Built once in the constructor and shared by every ad that loadAd creates; it stays null when
     * the Facebook app is missing.
     */
    private NativeAdListener mNativeAdListener;
    /**
     * Written from the bid helper's pool thread. While it is null, loads use the placement from
     * the server extras and notices send nothing.
     */
    private FacebookBidHelper.BidResponse mBidResponse;

    public FacebookNormalNative(Context context, ILineItem lineItem, AdListener adListener,
                                HeaderBiddingListener headerBiddingListener) {
        super(context, lineItem, adListener, headerBiddingListener);
        mContext = context;
        mLineItem = lineItem;

        // loadAd and headerBidding repeat this check before touching the SDK, so the null listener
        // is never handed to an ad.
        if (!FacebookHelper.hasFacebookInstalled(context)) {
            return;
        }

        FacebookHelper.init(context);
        if (mLineItem.isHeaderBidding()) {
            FacebookBidHelper.init(context);
        }
        mNativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                LogUtil.d(TAG, "onMediaDownloaded");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtil.d(TAG, "onError");
                // The SDK error is converted to the mediation's AdError type.
                getAdListener().onAdFailedToLoad(FacebookHelper.getAdError(adError));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogUtil.d(TAG, "onAdLoaded");
                getAdListener().onAdLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
                LogUtil.d(TAG, "onAdClicked");
                getAdListener().onAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                LogUtil.d(TAG, "onLoggingImpression");
                getAdListener().onAdShown();
            }
        };
    }

    /**
     * Factory hook: FacebookNativeBanner returns a NativeBannerAd here, and everything else in
     * this class works on NativeAdBase.
     */
    protected NativeAdBase createNativeAd(Context context, String placementId) {
        return new NativeAd(context, placementId);
    }

    protected FacebookAdBidFormat getBidFormat() {
        return FacebookAdBidFormat.NATIVE;
    }

    @Override
    public void headerBidding() {
        if (!FacebookHelper.hasFacebookInstalled(mContext)) {
            getHeaderBiddingListener().onBidFailed(FacebookHelper.getFacebookNotInstalledError());
            return;
        }
        FacebookBidHelper.doHeaderBidding(mContext, mLineItem, getBidFormat(), getHeaderBiddingListener(),
                new FacebookBidHelper.BidSuccessCallback() {
                    @Override
                    public void onSuccess(FacebookBidHelper.BidResponse bidResponse) {
                        // Stored before the bid helper tells the listener of success, so a loadAd
                        // started from that success finds it.
                        mBidResponse = bidResponse;
                    }
                });
    }

    @Override
    public void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        // Before a bid, mBidResponse is null and the helper sends no notice.
        FacebookBidHelper.notifyWin(mBidResponse, bidWinNotice);
    }

    @Override
    public void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
        FacebookBidHelper.notifyLoss(mBidResponse, bidLossNotice);
    }

    /**
     * With a bid, the placement and payload come from it; otherwise the placement comes from the
     * server extras.
     */
    @Override
    public void loadAd() {
        if (!FacebookHelper.hasFacebookInstalled(mContext)) {
            getAdListener().onAdFailedToLoad(FacebookHelper.getFacebookNotInstalledError());
            return;
        }
        if (mBidResponse != null) {
            // Each call assigns a new ad, so isReady, getAdView and destroy all act on the latest
            // one.
            mNativeAd = createNativeAd(mContext, mBidResponse.getBid().getPlacementId());
            mNativeAd.loadAd(mNativeAd.buildLoadAdConfig()
                    .withBid(mBidResponse.getBid().getPayload())
                    .withAdListener(mNativeAdListener)
                    .build());
        } else {
            mNativeAd = createNativeAd(mContext, FacebookHelper.getPlacementId(mLineItem.getServerExtras()));
            mNativeAd.loadAd(mNativeAd.buildLoadAdConfig()
                    .withAdListener(mNativeAdListener)
                    .build());
        }
    }

    @Override
    public boolean isReady() {
        // Ready means created, loaded and not since invalidated by the SDK; an ad that was loaded
        // and later invalidated reports false.
        return mNativeAd != null && mNativeAd.isAdLoaded() && !mNativeAd.isAdInvalidated();
    }

    @Override
    public View getAdView(NativeAdLayout nativeAdLayout) {
        // Meant to be called after isReady is true; it binds the current ad into the layout and
        // returns Facebook's wrapping layout.
        return FacebookNativeHelper.fillNativeAdLayout(mNativeAd, nativeAdLayout);
    }

    @Override
    public FeedType getFeedType() {
        // A native banner ad has no creative type and gives UNKNOWN.
        if (mNativeAd instanceof NativeAd) {
            return ((NativeAd) mNativeAd).getAdCreativeType() == NativeAd.AdCreativeType.VIDEO
                    ? FeedType.VIDEO : FeedType.LARGE_IMAGE;
        }
        return FeedType.UNKNOWN;
    }

    @Override
    public NativeData getNativeData() {
        NativeData nativeData = new NativeData();
        // Texts only; the content type is set only for NativeAd.
        FacebookNativeHelper.fillAdContentInfo(nativeData, mNativeAd);
        return nativeData;
    }

    @Override
    public void destroy() {
        // Null before the first loadAd, so destroy then does nothing.
        if (mNativeAd != null) {
            mNativeAd.unregisterView();
            mNativeAd.destroy();
        }
    }
}
