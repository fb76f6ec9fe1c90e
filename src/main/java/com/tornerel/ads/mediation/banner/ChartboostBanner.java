/*
 * Adapts the Chartboost banner SDK to the CustomBanner contract. The constructor initializes the
 * Chartboost helper and builds an SDK banner that does not refresh itself. Its listener passes
 * cache, click and impression outcomes to getAdListener(). loadAd does not cache at once: it
 * registers a one-shot ChartboostDelegate and caches only when didInitialize fires. A successful
 * cache shows the banner, reports it loaded, then waits for a tracked impression before reporting
 * it shown. A failed cache is turned into an AdError by getAdError.
 */
package com.tornerel.ads.mediation.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.chartboost.sdk.Banner.BannerSize;
import com.chartboost.sdk.ChartboostBannerListener;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Events.ChartboostCacheError;
import com.chartboost.sdk.Events.ChartboostCacheEvent;
import com.chartboost.sdk.Events.ChartboostClickError;
import com.chartboost.sdk.Events.ChartboostClickEvent;
import com.chartboost.sdk.Events.ChartboostShowError;
import com.chartboost.sdk.Events.ChartboostShowEvent;
import com.tornerel.ads.core.api.ad.track.InteractionTracker;
import com.tornerel.ads.core.api.ad.track.SimpleImpressionListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.mediation.helper.ChartboostHelper;

public class ChartboostBanner extends CustomBanner {
    /**
     * Raw Chartboost error codes, compared in getAdError against
     * chartboostCacheError.code.getErrorCode(). The two no-internet codes both map to a network
     * error.
     */
    private static final int INTERNAL = 0;
    private static final int INTERNET_UNAVAILABLE = 1;
    private static final int INTERNET_UNAVAILABLE_2 = 25;
    private static final int BANNER_DISABLED = 36;
    private static final int PRESENTATION_FAILURE = 33 ;
    private static final int NO_CACHED_AD = 34;
    private static final int NETWORK_FAILURE = 5;
    private static final int NO_AD_FOUND = 6;
    private static final int BANNER_VIEW_IS_DETACHED = 37;
    private static final int SESSION_NOT_STARTED = 7;
    private static final int AD_ALREADY_VISIBLE = 8;
    private static final int ASSET_DOWNLOAD_FAILURE = 16 ;

    /**
     * Created once in the constructor and returned as the ad view. The cache listener refers back
     * to it to show and track it.
     */
    private com.chartboost.sdk.ChartboostBanner mBanner;
    /**
     * Kept in a field so didInitialize can pass this same instance to unRegisterDelegate.
     */
    private ChartboostDelegate mDelegate;

    public ChartboostBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
        ChartboostHelper.init(context, lineItem.getServerExtras());
        mBanner = new com.chartboost.sdk.ChartboostBanner(context, ChartboostHelper.getLocation(lineItem.getServerExtras()),
                getBannerSize(lineItem.getBannerAdSize()), new ChartboostBannerListener() {
            @Override
            public void onAdCached(ChartboostCacheEvent chartboostCacheEvent, ChartboostCacheError chartboostCacheError) {
                if (chartboostCacheError == null) {
                    LogUtil.d(TAG, "onAdCached");
                    // The banner is shown as soon as caching succeeds, before onAdLoaded is
                    // reported. This adapter has no separate show step.
                    mBanner.show();
                    getAdListener().onAdLoaded();
                    // onAdShown is reported only when the tracker sees an impression on the banner
                    // view. The SDK's own onAdShown callback below only logs.
                    new InteractionTracker().trackImpression(mBanner, new SimpleImpressionListener() {
                        @Override
                        public void onImpression() {
                            LogUtil.d(TAG, "onImpression");
                            getAdListener().onAdShown();
                        }
                    });
                } else {
                    LogUtil.d(TAG, "onAdCached, error: " + chartboostCacheError.toString());
                    // The SDK's numeric code picks the AdError category, and the code's enum name
                    // goes along as the message.
                    getAdListener().onAdFailedToLoad(getAdError(chartboostCacheError.code.getErrorCode(), chartboostCacheError.code.name()));
                }
            }

            @Override
            public void onAdShown(ChartboostShowEvent chartboostShowEvent, ChartboostShowError error) {
                if (error == null) {
                    LogUtil.d(TAG, "onAdShown");
                } else {
                    LogUtil.e(TAG, "onAdShown, error: " + error.toString());
                }
            }

            @Override
            public void onAdClicked(ChartboostClickEvent chartboostClickEvent, ChartboostClickError chartboostClickError) {
                if (chartboostClickError == null) {
                    LogUtil.d(TAG, "onAdClicked");
                    getAdListener().onAdClicked();
                } else {
                    LogUtil.e(TAG, "onAdClicked, error: " + chartboostClickError.toString());
                }
            }
        });
        // With auto refresh off, new content arrives only through the cache call made from loadAd.
        mBanner.setAutomaticallyRefreshesContent(false);
        mBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Maps the mediation size to a Chartboost size: 300x250 to MEDIUM, 728x90 to LEADERBOARD, and
     * every other size, such as 320x100, to STANDARD.
     */
    private BannerSize getBannerSize(BannerAdSize bannerAdSize) {
        switch (bannerAdSize) {
            case BANNER_300_250:
                return BannerSize.MEDIUM;
            case BANNER_728_90:
                return BannerSize.LEADERBOARD;
            default:
                return BannerSize.STANDARD;
        }
    }

    /**
     * Sorts a Chartboost error code into an AdError category, then appends the raw code and
     * message. For example, NO_AD_FOUND (6) gives NO_FILL and INTERNET_UNAVAILABLE_2 (25) gives
     * NETWORK_ERROR. A code not listed, such as 99, falls to default and gives INTERNAL_ERROR.
     */
    private AdError getAdError(int errorCode, String msg) {
        AdError error;
        switch (errorCode) {
            case BANNER_DISABLED:
            case BANNER_VIEW_IS_DETACHED:
                error = AdError.INVALID_REQUEST();
                break;
            case INTERNET_UNAVAILABLE:
            case INTERNET_UNAVAILABLE_2:
            case NO_CACHED_AD:
            case NETWORK_FAILURE:
                error = AdError.NETWORK_ERROR();
                break;
            case NO_AD_FOUND:
                error = AdError.NO_FILL();
                break;
            case INTERNAL:
            case ASSET_DOWNLOAD_FAILURE:
            case PRESENTATION_FAILURE:
            case SESSION_NOT_STARTED:
            case AD_ALREADY_VISIBLE:
            default:
                error = AdError.INTERNAL_ERROR();
        }
        return error.appendError(errorCode, msg);
    }

    @Override
    protected void loadAd() {
        // Caching waits for the SDK's didInitialize callback. The delegate unregisters itself
        // before caching, so it acts on only one initialization callback.
        mDelegate = new ChartboostDelegate() {
            @Override
            public void didInitialize() {
                LogUtil.d(TAG, "didInitialize");
                ChartboostHelper.unRegisterDelegate(mDelegate);
                mBanner.cache();
            }
        };
        ChartboostHelper.registerDelegate(mDelegate);
    }

    @Override
    public View getAdView() {
        return mBanner;
    }

    @Override
    protected void destroy() {
        if (mBanner != null) {
            mBanner.detachBanner();
        }
    }

    @Override
    public String getMediationVersion() {
        // Fixed adapter version string reported to the mediation layer; it is not read from the
        // SDK.
        return "8.1.0.0";
    }
}
