/*
 * Turns one Facebook NativeAdsManager request into a feed list whose ads are not refreshed
 * afterwards. The constructor builds the manager for the line item's placement, sized by
 * getCount(), and installs a listener; loadAd then starts the request. When ads arrive, the
 * listener drains the manager into a local list, keeps only non-null ads that are not invalidated,
 * and swaps them into mNativeAdList under mLock before reporting success or failure. getFeedList
 * and destroy read that shared list, while getFeedType and getView work on single ads taken from
 * it.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdsManager;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.mediation.helper.FacebookHelper;
import com.tornerel.ads.mediation.helper.FacebookNativeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @Des: 一次请求中通过 NativeAdsManager.nextNativeAd() 获取每一个 Ad，
 * 返回的 Feed List 后续不刷新 Ad。
 */
  @Deprecated
public class FacebookFeedList_Old extends CustomFeedList<NativeAd> {
  /**
   * Created once in the constructor; its listener is the only code that writes mNativeAdList.
   */
  private NativeAdsManager mNativeAdsManager;
  private List<NativeAd> mNativeAdList = new ArrayList<>();
  /**
   * Guards mNativeAdList and mFeedList, because the load callback may replace the list while
   * getFeedList or destroy iterates it.
   */
  private final Object mLock = new Object();

  private List<Feed<NativeAd>> mFeedList = new ArrayList<>();

  public FacebookFeedList_Old(Context context, ILineItem lineItem) {
    super(context, lineItem);
    FacebookHelper.init(context);
    String placementId = FacebookHelper
        .getPlacementId(lineItem.getServerExtras());
    mNativeAdsManager = new NativeAdsManager(context, placementId, getCount());
    // Turns off the manager's own refreshing, so a new batch only comes from another loadAd call.
    mNativeAdsManager.disableAutoRefresh();

    mNativeAdsManager.setListener(new NativeAdsManager.Listener() {
      @Override
      public void onAdsLoaded() {
        List<NativeAd> nativeAdList = new ArrayList<>();
        // The loop calls nextNativeAd exactly this many times; with 3 unique ads it takes 3 ads,
        // and any null or invalidated one just shrinks the batch without a retry.
        int uniqueNativeAdCount = mNativeAdsManager.getUniqueNativeAdCount();
        LogUtil.d(TAG, "UniqueNativeAdCount: " + uniqueNativeAdCount);

        for (int i = 0; i < uniqueNativeAdCount; i++) {
          NativeAd nativeAd = mNativeAdsManager.nextNativeAd();
          if (nativeAd != null && !nativeAd.isAdInvalidated()) {
            nativeAdList.add(nativeAd);
          }
        }

        // Zero unique ads, or a batch that is entirely invalidated, is reported as an internal
        // error, and the previous mNativeAdList is left unchanged.
        if (!nativeAdList.isEmpty()) {
          synchronized (mLock) {
            // Clear and addAll run under one lock, so readers never see a half-replaced list.
            mNativeAdList.clear();
            mNativeAdList.addAll(nativeAdList);
          }

          getFeedAdListener().onAdLoaded();
        } else {
          getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR()
              .appendError("onAdsLoaded But NativeAdList is Null Or Empty"));
        }
      }

      @Override
      public void onAdError(
          com.facebook.ads.AdError adError) {
        getFeedAdListener().onAdFailedToLoad(FacebookHelper.getAdError(adError));
      }
    });
  }

  @Override
  protected void loadAd() {
    // MediaCacheFlag.ALL asks the SDK to cache all media for the ads it loads.
    mNativeAdsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
  }

  @Override
  public List<Feed<NativeAd>> getFeedList() {
    // Each call wraps the current ads in new Feed objects; mFeedList keeps only the latest ones.
    List<Feed<NativeAd>> feedList = new ArrayList<>();
    synchronized (mLock) {
      for (NativeAd nativeAd : mNativeAdList) {
        Feed<NativeAd> feed = new Feed<>(this, nativeAd);
        feedList.add(feed);
      }

      mFeedList.clear();
      mFeedList.addAll(feedList);
    }

    return feedList;
  }

  @Override
  public FeedType getFeedType(@NonNull NativeAd nativeAd) {
    NativeAd.AdCreativeType originType = nativeAd
        .getAdCreativeType();
    // VIDEO maps to VIDEO, IMAGE and CAROUSEL both map to LARGE_IMAGE, and any other creative type
    // maps to UNKNOWN.
    switch (originType) {
      case VIDEO:
        return FeedType.VIDEO;
      case IMAGE:
      case CAROUSEL:
        return FeedType.LARGE_IMAGE;
      default:
        return FeedType.UNKNOWN;
    }
  }

  @Override
  protected View getView(@NonNull NativeAd nativeAd, FeedType feedType,
      NativeAdLayout adLayout) {
    return FacebookNativeHelper.fillNativeAdLayout(nativeAd, adLayout);
  }

  @Override
  protected void destroy() {
    synchronized (mLock) {
      // Each ad has its view unregistered before it is destroyed; only ads in the current list are
      // handled.
      for (NativeAd nativeAd : mNativeAdList) {
        nativeAd.unregisterView();
        nativeAd.destroy();
      }
    }
  }
}
