/*
 * Loads a batch of Facebook native ads for a feed, counts their answers under one lock and
 * publishes the batch as the feed list when the last answer arrives. headerBidding stores a bid
 * response from a pool thread; a following loadAd then asks for one ad with that bid's placement
 * and payload instead of getCount() plain ads. Each ad gets its own listener, and all of them
 * share the batch list, so answered can tell when every ad has replied. getFeedList then wraps the
 * published ads in Feed objects, which clicks and impressions are matched against. Subclasses
 * change only createNativeAd and getBidFormat.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.listener.HeaderBiddingListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.base.BaseFeedList;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;
import com.tornerel.ads.mediation.helper.FacebookBidHelper;
import com.tornerel.ads.mediation.helper.FacebookHelper;
import com.tornerel.ads.mediation.helper.FacebookNativeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook native feed list (feedlist_mode 0), made by FacebookFeedList: a load asks for
 * getCount() native ads, or the one ad of a bid, and reports loaded once all have answered and at
 * least one filled.
 */
public class FacebookNativeFeedList extends BaseFeedList<NativeAdBase> {
    private Context mContext;
    private ILineItem mLineItem;
    private FacebookBidHelper.BidResponse mBidResponse;
    /**
     * Guards mPending, mNativeAdList and mFeedList across listener callbacks and caller methods.
     */
    private final Object mLock = new Object();
    private List<NativeAdBase> mNativeAdList = new ArrayList<>();
    private List<Feed<NativeAdBase>> mFeedList = new ArrayList<>();
    /**
     * Answers still awaited from the current load; it counts down once per onError or onAdLoaded.
     */
    private int mPending;
    private AdError mLastError;

    public FacebookNativeFeedList(Context context, ILineItem lineItem, FeedAdListener feedAdListener,
                                  HeaderBiddingListener headerBiddingListener) {
        super(context, lineItem, feedAdListener, headerBiddingListener);
        mContext = context;
        mLineItem = lineItem;

        // Without the Facebook app the SDK is not initialised; loadAd and headerBidding check
        // again and report the not-installed error.
        if (!FacebookHelper.hasFacebookInstalled(context)) {
            return;
        }

        FacebookHelper.init(context);
        // The bidding kit is set up only for header-bidding line items.
        if (mLineItem.isHeaderBidding()) {
            FacebookBidHelper.init(context);
        }
    }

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
                        // Runs on the bid helper's pool thread, before the header bidding listener
                        // hears of success.
                        mBidResponse = bidResponse;
                    }
                });
    }

    @Override
    public void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        FacebookBidHelper.notifyWin(mBidResponse, bidWinNotice);
    }

    @Override
    public void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
        FacebookBidHelper.notifyLoss(mBidResponse, bidLossNotice);
    }

    @Override
    public void loadAd() {
        if (!FacebookHelper.hasFacebookInstalled(mContext)) {
            getFeedAdListener().onAdFailedToLoad(FacebookHelper.getFacebookNotInstalledError());
            return;
        }
        final List<NativeAdBase> batch = new ArrayList<>();
        // A bid payload serves one ad, so a bid gives a count of 1. Otherwise getCount() is used:
        // 3, for example, starts three loads that share one batch.
        int count = mBidResponse != null ? 1 : getCount();
        synchronized (mLock) {
            // Set before any loadAd, so no answer can arrive while the count still belongs to the
            // previous load.
            mPending = count;
            mLastError = null;
        }
        for (int i = 0; i < count; i++) {
            NativeAdBase nativeAd;
            NativeAdBase.NativeLoadAdConfigBuilder builder;
            if (mBidResponse != null) {
                nativeAd = createNativeAd(mContext, mBidResponse.getBid().getPlacementId());
                builder = nativeAd.buildLoadAdConfig().withBid(mBidResponse.getBid().getPayload());
            } else {
                nativeAd = createNativeAd(mContext, FacebookHelper.getPlacementId(mLineItem.getServerExtras()));
                builder = nativeAd.buildLoadAdConfig();
            }
            // Each listener is bound to its own ad, so a click or impression reports the feed of
            // that very ad.
            nativeAd.loadAd(builder.withAdListener(listenerFor(nativeAd, batch)).build());
        }
    }

    private NativeAdListener listenerFor(final NativeAdBase nativeAd, final List<NativeAdBase> batch) {
        return new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                LogUtil.d(TAG, "onMediaDownloaded");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtil.d(TAG, "onError");
                // Each error overwrites the last one; only the final error is reported, and only
                // if no ad of the batch filled.
                mLastError = adError;
                answered(batch);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogUtil.d(TAG, "onAdLoaded");
                synchronized (mLock) {
                    batch.add(nativeAd);
                }
                answered(batch);
            }

            @Override
            public void onAdClicked(Ad ad) {
                getFeedAdListener().onAdClicked(findFeed(nativeAd));
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                getFeedAdListener().onAdShown(findFeed(nativeAd));
            }
        };
    }

    private Feed<NativeAdBase> findFeed(NativeAdBase nativeAd) {
        synchronized (mLock) {
            return Feed.findFeed(nativeAd, mFeedList);
        }
    }

    /**
     * Worked case with 3 ads answering error, load, error: mPending goes 3, 2, 1, 0. At 0 the
     * batch holds one ad, so it replaces mNativeAdList and onAdLoaded fires. Three errors leave
     * the batch empty, report the last error through onAdFailedToLoad and leave the previous list
     * in place.
     */
    private void answered(List<NativeAdBase> batch) {
        synchronized (mLock) {
            if (--mPending > 0) {
                return;
            }
            if (batch.isEmpty()) {
                getFeedAdListener().onAdFailedToLoad(FacebookHelper.getAdError(mLastError));
                return;
            }
            mNativeAdList = batch;
        }
        // Success is reported after the lock is released; failure is reported while the lock is
        // held.
        getFeedAdListener().onAdLoaded();
    }

    @Override
    public boolean isReady() {
        // True once any load has published a non-empty batch.
        synchronized (mLock) {
            return !mNativeAdList.isEmpty();
        }
    }

    @Override
    public List<Feed<NativeAdBase>> getFeedList() {
        // Each call makes new Feed wrappers and records every one in mFeedList, so findFeed can
        // match a later click or impression on any of them.
        List<Feed<NativeAdBase>> feedList = new ArrayList<>();
        synchronized (mLock) {
            for (NativeAdBase nativeAd : mNativeAdList) {
                feedList.add(new Feed<>(this, nativeAd));
            }
            mFeedList.addAll(feedList);
        }
        return feedList;
    }

    @Override
    public FeedType getFeedType(NativeAdBase nativeAd) {
        // Only NativeAd has a creative type; a native banner ad is UNKNOWN.
        if (nativeAd instanceof NativeAd) {
            return ((NativeAd) nativeAd).getAdCreativeType() == NativeAd.AdCreativeType.VIDEO
                    ? FeedType.VIDEO : FeedType.LARGE_IMAGE;
        }
        return FeedType.UNKNOWN;
    }

    @Override
    protected FeedData getFeedData(NativeAdBase nativeAd) {
        FeedData feedData = new FeedData();
        FacebookNativeHelper.fillAdContentInfo(feedData, nativeAd);
        return feedData;
    }

    @Override
    protected View getView(NativeAdBase nativeAd, FeedType feedType, NativeAdLayout nativeAdLayout) {
        return FacebookNativeHelper.fillNativeAdLayout(nativeAd, nativeAdLayout);
    }

    @Override
    public void destroy() {
        // Releases only the ads of the published batch.
        synchronized (mLock) {
            for (NativeAdBase nativeAd : mNativeAdList) {
                nativeAd.unregisterView();
                nativeAd.destroy();
            }
        }
    }
}
