/*
 * Shared base for the Google banners: it holds the application context, the line item and the size
 * mode, maps BannerAdSize to Google AdSize, and builds the AdListener that subclasses attach to
 * their views. On a load it calls the subclass onAdLoaded hook, starts impression tracking on
 * getAdView, and only then tells the outer listener. Opens count as clicks, and failures are
 * converted through GoogleAdHelper. When a subclass has set mAdaptiveAdSize, getHeight reports
 * that size instead of the default.
 */
package com.tornerel.ads.mediation.banner;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.tornerel.ads.core.api.ad.track.InteractionTracker;
import com.tornerel.ads.core.api.ad.track.SimpleImpressionListener;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;
import com.tornerel.ads.mediation.helper.GoogleAdMode;

abstract class BaseGoogleBanner extends CustomBanner {
    Context mContext;
    ILineItem mLineItem;
    /**
     * True when the server extras select ADAPTIVE_BANNER mode.
     */
    boolean mIsAdaptiveBanner;
    /**
     * True only for 300*250 line items; it picks the inline adaptive style, otherwise anchored.
     */
    boolean mIsInline;
    AdSize mAdaptiveAdSize;
    protected AdListener mAdListener;

    BaseGoogleBanner(@NonNull Context context, @NonNull ILineItem lineItem) {
        super(context, lineItem);
        GoogleAdHelper.init(context);
        // Keeps the application context, not the one passed in, for later size and height lookups.
        mContext = context.getApplicationContext();
        mLineItem = lineItem;
        mIsAdaptiveBanner = GoogleAdHelper.getBannerMode(lineItem.getServerExtras()) == GoogleAdMode.BannerMode.ADAPTIVE_BANNER;
        mIsInline = mLineItem.getBannerAdSize() == BannerAdSize.BANNER_300_250;
        LogUtil.d(TAG, "IsAdaptiveBanner: " + mIsAdaptiveBanner
                + (mIsAdaptiveBanner ? (", Style: " +(mIsInline ? "Inline" : "Anchored")) : ""));
        mAdListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                LogUtil.d(TAG, "onAdLoaded");
                BaseGoogleBanner.this.onAdLoaded();
                InteractionTracker tracker = new InteractionTracker();
                // The cast needs getAdView to return a ViewGroup, as the AdView and
                // PublisherAdView of the subclasses do.
                tracker.trackImpression((ViewGroup) getAdView(), new SimpleImpressionListener() {
                    @Override
                    public void onImpression() {
                        BaseGoogleBanner.this.getAdListener().onAdShown();
                    }
                });
                // Reported last, after the subclass hook and the tracker setup.
                getAdListener().onAdLoaded();
            }

            @Override
            public void onAdImpression() {
                LogUtil.d(TAG, "onAdImpression");
            }

            @Override
            public void onAdClicked() {
                // Not forwarded; clicks reach the outer listener through onAdOpened below.
                LogUtil.d(TAG, "onAdClicked");
            }

            @Override
            public void onAdClosed() {
                LogUtil.d(TAG, "onAdClosed");
                getAdListener().onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                LogUtil.d(TAG, "onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                LogUtil.d(TAG, "onAdOpened");
                // An opened ad is reported as a click.
                getAdListener().onAdClicked();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                LogUtil.e(TAG, "onAdFailedToLoad: " + GoogleAdHelper.getAdErrorDesc(loadAdError));
                getAdListener().onAdFailedToLoad(
                        GoogleAdHelper.getAdError(loadAdError));
            }
        };
    }

    /**
     * Maps 320*100 to LARGE_BANNER, 300*250 to MEDIUM_RECTANGLE, 468*60 to FULL_BANNER and 728*90
     * to LEADERBOARD; any other size, such as 320*50, becomes BANNER.
     */
    AdSize getAdSize(ILineItem lineItem) {
        BannerAdSize bannerAdSize = lineItem.getBannerAdSize();
        switch (bannerAdSize) {
            case BANNER_320_100:
                return AdSize.LARGE_BANNER;
            case BANNER_300_250:
                return AdSize.MEDIUM_RECTANGLE;
            case BANNER_468_60:
                return AdSize.FULL_BANNER;
            case BANNER_728_90:
                return AdSize.LEADERBOARD;
            default:
                return AdSize.BANNER;
        }
    }

    @Override
    public int getHeight() {
        // Set only by a subclass loadAd in adaptive mode, so before a load, or in fixed mode, the
        // parent height is used.
        if (mAdaptiveAdSize != null) {
            return mAdaptiveAdSize.getHeightInPixels(mContext);
        }
        return super.getHeight();
    }

    @Override
    protected int getSmartBannerHeight(Context context) {
        // Pixel height of Google's smart banner for the given context's screen.
        return AdSize.SMART_BANNER.getHeightInPixels(context);
    }

    /**
     * Hook for subclasses, called from the listener before tracking and notification; it does
     * nothing here.
     */
    protected void onAdLoaded() {
    }

    @Override
    public String getMediationVersion() {
        return "19.4.0.0";
    }
}
