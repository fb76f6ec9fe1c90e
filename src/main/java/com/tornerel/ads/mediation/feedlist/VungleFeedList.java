/*
 * Adapts one Vungle native ad into a feed list whose single feed carries a ready-made container
 * view. loadAd waits for Vungle initialization when needed. loadAdImpl then finishes any native
 * the helper holds for the placement and loads a new one. On success it obtains a VungleNativeAd,
 * renders its view into nested RelativeLayouts sized from the express ad size, and starts
 * impression tracking. mContainer is both the feed payload and the view returned by getView.
 * Clicks arrive through the play callback's onAdEnd and impressions through InteractionChecker,
 * and both report the mFeed set by getFeedList.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.interaction.InteractionChecker;
import com.tornerel.ads.core.api.ad.interaction.SimpleImpressionListener;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.mediation.helper.VungleHelper;
import com.tornerel.ads.mediation.helper.VungleNativeHelper;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleNativeAd;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.List;

public class VungleFeedList extends CustomFeedList<ViewGroup> {

  /**
   * Set inside onAdLoad; it stays null until a load succeeds, or if getNativeAd returns null, and
   * destroy only finishes it when present.
   */
  private VungleNativeAd mNativeAd;
  private Feed<ViewGroup> mFeed;
  /**
   * The rendered ad view, wrapped first in an inner RelativeLayout and then in mContainer.
   */
  private View mAdView;
  private RelativeLayout mContainer;
  private String mAppId;
  private String mPlacementId;

  /**
   * Application context used for the layouts, the impression checker and init status checks that
   * run in callbacks.
   */
  private Context mContext;

  public VungleFeedList(Context context, ILineItem lineItem) {
    super(context, lineItem);
    mContext = context.getApplicationContext();
    mAppId = VungleHelper.getAppId(lineItem.getServerExtras());
    mPlacementId = VungleHelper.getPlacementId(lineItem.getServerExtras());
    // Initialization starts here, but loadAd may still run before it completes and must wait for
    // it.
    VungleHelper.init(context, mAppId);
  }

  @Override
  public void loadAd() {
    // When the SDK is not yet initialized, the load is deferred to an init listener; an init error
    // becomes a load failure, and onAutoCacheAdAvailable only logs.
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
        public void onError(VungleException throwable) {
          LogUtil.e(TAG, "Init onError");
          getFeedAdListener().onAdFailedToLoad(VungleHelper.getAdError(throwable));
        }

        @Override
        public void onAutoCacheAdAvailable(String placementReferenceId) {
          LogUtil.e(TAG, "Init onAutoCacheAdAvailable: " + placementReferenceId);
        }
      });
    }
  }

  private void loadAdImpl() {
    VungleHelper.updateConsentStatus();
    // Calls finishNative for this placement before loading, and putNative stores the new ad under
    // the same placement id once it renders.
    VungleNativeHelper.getInstance().finishNative(mPlacementId);
    Vungle.loadAd(mPlacementId, generateAdConfig(), new LoadAdCallback() {
      @Override
      public void onAdLoad(String id) {
        LogUtil.d(TAG, "onAdLoad");
        // generateAdConfig runs again here, so the native ad gets a fresh config with the current
        // mute setting, not the one used for loading.
        mNativeAd = Vungle.getNativeAd(mPlacementId,
            generateAdConfig(), new PlayAdCallback() {
              @Override
              public void onAdStart(String id) {
                LogUtil.d(TAG, "playAd onAdStart");
              }

              @Override
              public void onAdEnd(String id, boolean completed,
                  boolean isCTAClicked) {
                LogUtil.d(TAG, "playAd onAdEnd, completed: " + completed
                    + ", isCTAClicked: " + isCTAClicked);
                // onAdEnd counts as a click only when the call to action was clicked; a completed
                // or skipped playback reports nothing.
                if (isCTAClicked) {
                  getFeedAdListener().onAdClicked(mFeed);
                }
              }

              @Override
              public void onError(String id, VungleException throwable) {
                LogUtil.e(TAG, "playAd onError: " + throwable.getLocalizedMessage());
                // Playback errors go through onAdFailedToLoad, the same path as load errors, and
                // checkInitStatus then receives the exception.
                getFeedAdListener().onAdFailedToLoad(VungleHelper.getAdError(throwable));
                VungleHelper.checkInitStatus(mContext, mAppId, throwable);
              }
            }
        );
        // A null native ad after onAdLoad is reported as no fill.
        if (mNativeAd != null) {
          // The rendered view sits in an inner RelativeLayout. That layout is added to mContainer
          // with a fixed size built from the express ad size in dp by ScreenUtil.dp2px.
          mAdView = mNativeAd.renderNativeView();
          RelativeLayout adLayout = new RelativeLayout(mContext);
          adLayout.addView(mAdView);

          mContainer = new RelativeLayout(mContext);
          mContainer.addView(adLayout, generateLayoutParams());

          InteractionChecker checker = new InteractionChecker(mContext);
          // Visibility changes toggle setAdVisibility on the native ad, and the first impression
          // reports mFeed as shown.
          checker.checkImpression(mContainer, new SimpleImpressionListener() {
            @Override
            public void onVisible() {
              mNativeAd.setAdVisibility(true);
            }

            @Override
            public void onHiden() {
              mNativeAd.setAdVisibility(false);
            }

            @Override
            public void onImpression() {
              getFeedAdListener().onAdShown(mFeed);
            }
          });

          // The ad is handed to the helper only after the container and impression checker exist,
          // and onAdLoaded is sent last.
          VungleNativeHelper.getInstance().putNative(mPlacementId, mNativeAd);
          getFeedAdListener().onAdLoaded();
        } else {
          // A load callback without a native ad is reported as no fill, not as an internal error.
          getFeedAdListener().onAdFailedToLoad(AdError.NO_FILL().appendError("onAdLoad But NativeAd is Null"));
        }
      }

      @Override
      public void onError(String id, VungleException throwable) {
        LogUtil.d(TAG, "onError: " + throwable.getLocalizedMessage());
        getFeedAdListener().onAdFailedToLoad(VungleHelper.getAdError(throwable));
        // Load errors are reported first, and then checkInitStatus receives the exception with the
        // app id.
        VungleHelper.checkInitStatus(mContext, mAppId, throwable);
      }
    });
  }

  private AdConfig generateAdConfig() {
    AdConfig adConfig = new AdConfig();
    // Uses Vungle's default size and copies the muted flag from this feed's shared ad config.
    adConfig.setAdSize(AdConfig.AdSize.VUNGLE_DEFAULT);

    boolean isMuted = getAdConfig().isMuted();
    LogUtil.d(TAG, "AdConfig isMuted: " + isMuted);
    adConfig.setMuted(isMuted);
    return adConfig;
  }

  private RelativeLayout.LayoutParams generateLayoutParams() {
    // Uses the configured express size, or its default when none is set, and logs it before
    // converting both sides to pixels.
    AdSize size = getAdConfig().getExpressAdSizeOrDefault();
    LogUtil.d(TAG, "ExpressAdSize: " + size);
    return new RelativeLayout.LayoutParams(ScreenUtil.dp2px(mContext,
        size.getWidth()), ScreenUtil.dp2px(mContext, size.getHeight()));
  }

  @Override
  public List<Feed<ViewGroup>> getFeedList() {
    List<Feed<ViewGroup>> feedList = new ArrayList<>();
    // Every call replaces mFeed; its payload is mContainer, which is null until a load has
    // succeeded.
    mFeed = new Feed<>(this, mContainer);
    feedList.add(mFeed);
    return feedList;
  }

  @Override
  protected View getView(@NonNull ViewGroup vungleNativeAdView,
      FeedType feedType, NativeAdLayout adLayout) {
    // Ignores the passed view, feed type and layout, and always returns the container built during
    // loading.
    return mContainer;
  }

  @Override
  public void destroy() {
    if (mNativeAd != null) {
      // Finishes the native ad only if one was obtained; the container and helper entry are not
      // touched here.
      mNativeAd.finishDisplayingAd();
    }
  }

  @Override
  public String getMediationVersion() {
    // Fixed version string that this adapter reports for its mediation.
    return "6.5.3.1";
  }
}
