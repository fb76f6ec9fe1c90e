/*
 * Loads a Vungle banner (standard or leaderboard) through the Banners API and hosts it in a
 * FrameLayout. The constructor reads the app and placement ids, maps the line item size to a
 * Vungle size and starts initialization. loadAd loads immediately or waits on an init listener.
 * loadAdImpl refreshes consent, finishes the banner stored for the placement in
 * VungleBannerHelper, and loads. On success it gets the banner with the same placement and size,
 * sizes it into a container, tracks visibility and impressions, renders it and stores it. Errors
 * are mapped through VungleHelper.getAdError.
 */
package com.tornerel.ads.mediation.banner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.tornerel.ads.core.api.ad.interaction.InteractionChecker;
import com.tornerel.ads.core.api.ad.interaction.SimpleImpressionListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.custom.base.BaseBanner;
import com.tornerel.ads.mediation.helper.VungleBannerHelper;
import com.tornerel.ads.mediation.helper.VungleHelper;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;

public class VungleNormalBanner extends BaseBanner {
    private Context mContext;
    private String mAppId;
    private String mPlacementId;
    /**
     * Fixed in the constructor and reused for loading, fetching, layout and isReady, so all of
     * them ask Vungle about the same size.
     */
    private AdConfig.AdSize mAdSize;
    private com.vungle.warren.VungleBanner mBanner;
    private FrameLayout mContainer;

    public VungleNormalBanner(Context context, ILineItem lineItem, AdListener adListener) {
        super(context, lineItem, adListener);
        mContext = context.getApplicationContext();
        mAppId = VungleHelper.getAppId(lineItem.getServerExtras());
        mPlacementId = VungleHelper.getPlacementId(lineItem.getServerExtras());
        mAdSize = getAdSize(lineItem.getBannerAdSize());
        VungleHelper.init(context, mAppId);
    }

    /**
     * BANNER_728_90 maps to BANNER_LEADERBOARD; every other size, including 320x50, maps to
     * BANNER.
     */
    private AdConfig.AdSize getAdSize(BannerAdSize adSize) {
        switch (adSize) {
            case BANNER_728_90:
                return AdConfig.AdSize.BANNER_LEADERBOARD;
            default:
                return AdConfig.AdSize.BANNER;
        }
    }

    /**
     * Leaderboard gives a 728x90 dp child and anything else 320x50 dp, matching the mapping in
     * getAdSize.
     */
    private FrameLayout.LayoutParams getLayoutParams(AdConfig.AdSize adSize) {
        switch (adSize) {
            case BANNER_LEADERBOARD:
                return new FrameLayout.LayoutParams(ScreenUtil.dp2px(mContext, 728), ScreenUtil.dp2px(mContext, 90));
            default:
                return new FrameLayout.LayoutParams(ScreenUtil.dp2px(mContext, 320), ScreenUtil.dp2px(mContext, 50));
        }
    }

    @Override
    public void loadAd() {
        // Loading is deferred until init succeeds; an init error is reported as a load failure.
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
                public void onError(VungleException exception) {
                    LogUtil.e(TAG, "Init onError");
                    getAdListener().onAdFailedToLoad(VungleHelper.getAdError(exception));
                }

                @Override
                public void onAutoCacheAdAvailable(String placementId) {
                    LogUtil.e(TAG, "Init onAutoCacheAdAvailable: " + placementId);
                }
            });
        }
    }

    private void loadAdImpl() {
        // Consent is refreshed before every load.
        VungleHelper.updateConsentStatus();

        // Cancel The Last Banner Ad.
        VungleBannerHelper.getInstance().finishBanner(mPlacementId);

        // The placement and size given here must match the later getBanner and canPlayAd calls.
        Banners.loadBanner(mPlacementId, mAdSize, new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementId) {
                LogUtil.d(TAG, "onAdLoad");
                // Fetched only after onAdLoad, using the same placement and size as the load.
                mBanner = Banners.getBanner(mPlacementId, mAdSize, new PlayAdCallback() {
                    @Override
                    public void onAdStart(String placementId) {
                        LogUtil.d(TAG, "playAd onAdStart");
                    }

                    @Override
                    public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                        LogUtil.d(TAG, "playAd onAdEnd, completed: " + completed + ", isCTAClicked: " + isCTAClicked);
                        if (isCTAClicked) {
                            // A click is reported only when the call-to-action was clicked.
                            getAdListener().onAdClicked();
                        }
                    }

                    @Override
                    public void onError(String placementId, VungleException exception) {
                        LogUtil.e(TAG, "playAd onError: " +
                                exception.getLocalizedMessage());
                        // A play error is reported as a load failure and passed to checkInitStatus
                        // with the context and app id.
                        getAdListener().onAdFailedToLoad(VungleHelper.getAdError(exception));
                        VungleHelper.checkInitStatus(mContext, mAppId, exception);
                    }
                });
                // A null banner fails the load as no fill.
                if (mBanner != null) {
                    // Close Vungle Life Cycle Management
                    mBanner.disableLifeCycleManagement(true);
                    // A new container is built for each successful load, replacing the one
                    // getAdView returned before.
                    mContainer = new FrameLayout(mContext);
                    mContainer.addView(mBanner, getLayoutParams(mAdSize));
                    // Container visibility is forwarded to the banner, and the first impression
                    // reports onAdShown.
                    new InteractionChecker(mContext).checkImpression(mContainer, new SimpleImpressionListener() {
                        @Override
                        public void onVisible() {
                            mBanner.setAdVisibility(true);
                        }

                        @Override
                        public void onHiden() {
                            mBanner.setAdVisibility(false);
                        }

                        @Override
                        public void onImpression() {
                            getAdListener().onAdShown();
                        }
                    });
                    // Rendering comes after the container and tracking are set up and before the
                    // banner is stored and success is reported.
                    mBanner.renderAd();
                    // Stored so that the next loadAdImpl for this placement finishes this banner
                    // first.
                    VungleBannerHelper.getInstance().putBanner(mPlacementId, mBanner);
                    getAdListener().onAdLoaded();
                } else {
                    getAdListener().onAdFailedToLoad(AdError.NO_FILL().appendError("onAdLoad But Banner is Null"));
                }
            }

            @Override
            public void onError(String placementId, VungleException exception) {
                LogUtil.d(TAG, "onError: " + exception.getLocalizedMessage());
                getAdListener().onAdFailedToLoad(VungleHelper.getAdError(exception));
                VungleHelper.checkInitStatus(mContext, mAppId, exception);
            }
        });
    }

    @Override
    public boolean isReady() {
        // Asks Vungle directly for this placement and size, whether or not mBanner has been set.
        return Banners.canPlayAd(mPlacementId, mAdSize);
    }

    @Override
    public View getAdView() {
        // Null until a load succeeds.
        return mContainer;
    }

    @Override
    public void destroy() {
        if (mBanner != null) {
            // Does nothing when no banner was obtained.
            mBanner.destroyAd();
        }
    }
}
