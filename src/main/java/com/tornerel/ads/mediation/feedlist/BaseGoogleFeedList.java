/*
 * Shared Google native-ad feed list. loadAd clears earlier results and builds an AdLoader with
 * mute-aware video options, the shared AdListener and a per-ad callback; subclasses must call it
 * before issuing their own load on mAdLoader. Loaded ads collect in mNativeAdList under mLock, and
 * onAdLoaded is reported once the loader stops loading or the requested count is reached. A
 * failure that arrives after some ads already loaded is still reported as loaded. getFeedList
 * wraps each stored ad in a Feed and remembers those Feeds so that an open event can be mapped
 * back to its Feed, and destroy releases every stored ad.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;
import com.tornerel.ads.mediation.helper.GoogleAdNativeHelper;

import java.util.ArrayList;
import java.util.List;

public class BaseGoogleFeedList extends CustomFeedList<UnifiedNativeAd> {
    /**
     * Package-visible so that subclasses can issue the actual load request on it after
     * super.loadAd() has built it.
     */
    AdLoader mAdLoader;
    private Context mContext;
    private AdListener mAdListener;
    private List<UnifiedNativeAd> mNativeAdList = new ArrayList<>();
    private ILineItem mLineItem;
    /**
     * Guards mNativeAdList and mFeedList, which the loader callbacks, getFeedList and destroy all
     * touch.
     */
    private final Object mLock = new Object();
    /**
     * Requested ad count captured at load time and compared with the number received to decide
     * when loading is finished.
     */
    private int mCount;
    private List<Feed<UnifiedNativeAd>> mFeedList = new ArrayList<>();

    BaseGoogleFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        mLineItem = lineItem;
        GoogleAdHelper.init(context);
        mAdListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                LogUtil.d(TAG, "onAdLoaded");
            }

            @Override
            public void onAdImpression() {
                LogUtil.d(TAG, "onAdImpression");
                // Impressions are reported with a null Feed because this listener gets no
                // indication of which ad was shown.
                getFeedAdListener().onAdShown(null);
            }

            @Override
            public void onAdClicked() {
                LogUtil.d(TAG, "onAdClicked");
            }

            @Override
            public void onAdOpened() {
                LogUtil.d(TAG, "onAdOpened");
                // Only when a single ad was requested can the open event be tied to a Feed: the
                // first stored ad is looked up among the Feeds from the last getFeedList call. In
                // every other case the click is reported with null.
                if (getCount() == 1 && !mNativeAdList.isEmpty()) {
                    Feed<UnifiedNativeAd> feed = Feed.findFeed(mNativeAdList.get(0), mFeedList);
                    getFeedAdListener().onAdClicked(feed);
                } else {
                    getFeedAdListener().onAdClicked(null);
                }
            }

            @Override
            public void onAdLeftApplication() {
                LogUtil.d(TAG, "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                LogUtil.d(TAG, "onAdClosed");
                getFeedAdListener().onAdClosed(null);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                LogUtil.e(TAG, "onAdFailedToLoad: " + GoogleAdHelper.getAdErrorDesc(error));
                // With several ads requested, the ads loaded before the request ends are still
                // delivered.
                synchronized (mLock) {
                    // While the loader is still loading, the failure is ignored and the outcome is
                    // left to later callbacks. For example, when 3 ads are requested and 2 arrive
                    // before a final failure, onAdLoaded is reported with those 2; only with none
                    // stored does the error reach the listener.
                    if (mAdLoader.isLoading()) {
                        return;
                    }
                    if (!mNativeAdList.isEmpty()) {
                        getFeedAdListener().onAdLoaded();
                        return;
                    }
                }
                getFeedAdListener().onAdFailedToLoad(GoogleAdHelper.getAdError(error));
            }
        };
    }

    private NativeAdOptions generateNativeAdOptions() {
        // The ad config's mute flag sets whether video ads start muted.
        boolean muted = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig muted: " + muted);

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(muted).build();
        return new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
    }

    @Override
    @CallSuper
    protected void loadAd() {
        synchronized (mLock) {
            // Clearing first makes the count and emptiness checks in the load callback reflect
            // only this load.
            mNativeAdList.clear();
        }
        mCount = getCount();
        // The ad unit id comes from the line item's server extras.
        mAdLoader = new AdLoader.Builder(mContext,
                GoogleAdHelper.getAdUnitId(mLineItem.getServerExtras()))
                .withNativeAdOptions(generateNativeAdOptions())
                .withAdListener(mAdListener)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd resultAd) {
                        synchronized (mLock) {
                            // A null ad is logged and not stored, but it still runs the completion
                            // check below, so it can end the wait.
                            if (resultAd != null) {
                                LogUtil.d(TAG, "onUnifiedNativeAdLoaded");
                                mNativeAdList.add(resultAd);
                            } else {
                                LogUtil.d(TAG, "onUnifiedNativeAdLoaded but UnifiedNativeAd is null");
                            }
                            // 一次加载多个 Ad 时，应等待全部加载结束后再回调 onAdLoaded
                            if (mAdLoader.isLoading() // 仍在加载时继续等待
                                    && mNativeAdList.size() != mCount) { // 已达到请求数量时不再等待
                                return;
                            }
                            // 返回全部加载结果或者最后有部分广告加载失败
                            if (mNativeAdList.isEmpty()) {
                                getFeedAdListener().onAdFailedToLoad(AdError.NO_FILL().appendError(
                                        "onUnifiedNativeAdLoaded But List is Empty"));
                                return;
                            }
                            LogUtil.d(TAG, "onUnifiedNativeAdLoaded, count: " + mNativeAdList.size());
                            getFeedAdListener().onAdLoaded();
                        }
                    }
                })
                .build();
    }

    @Override
    public List<Feed<UnifiedNativeAd>> getFeedList() {
        List<Feed<UnifiedNativeAd>> feedList = new ArrayList<>();
        synchronized (mLock) {
            // Each call creates new Feed objects for the same stored ads.
            for (UnifiedNativeAd nativeAd : mNativeAdList) {
                feedList.add(new Feed<>(this, nativeAd));
            }
            // The Feeds last handed out are kept in mFeedList so onAdOpened can map an ad back to
            // its Feed.
            mFeedList.clear();
            mFeedList.addAll(feedList);
        }
        return feedList;
    }

    @Override
    protected FeedData getFeedData(UnifiedNativeAd ad) {
        FeedData feedData = new FeedData();
        GoogleAdNativeHelper.fillAdContentInfo(feedData, ad);
        return feedData;
    }

    @Override
    public FeedType getFeedType(@NonNull UnifiedNativeAd ad) {
        // Video content gives VIDEO; a missing video controller or one without video gives
        // LARGE_IMAGE.
        VideoController videoController = ad.getVideoController();
        if (videoController != null) {
            if (videoController.hasVideoContent()) {
                return FeedType.VIDEO;
            } else {
                return FeedType.LARGE_IMAGE;
            }
        } else {
            return FeedType.LARGE_IMAGE;
        }
    }

    @Override
    protected View getView(@NonNull UnifiedNativeAd ad, FeedType feedType, NativeAdLayout nativeAdLayout) {
        return GoogleAdNativeHelper.fillNativeAdView(mContext, ad, nativeAdLayout);
    }

    @Override
    protected void destroy() {
        synchronized (mLock) {
            // Every stored ad is destroyed before both lists are cleared, so getFeedList returns
            // an empty list until the next load.
            for (UnifiedNativeAd nativeAd : mNativeAdList) {
                nativeAd.destroy();
            }
            mNativeAdList.clear();
            mFeedList.clear();
        }
    }

    @Override
    public String getMediationVersion() {
        return "19.4.0.0";
    }
}
