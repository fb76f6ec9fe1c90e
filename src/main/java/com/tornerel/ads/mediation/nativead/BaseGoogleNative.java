/*
 * Shared base for the Google native adapters. loadAd builds an AdLoader with the line item's ad
 * unit id and mute option, and subclasses send their request through mAdLoader. Loaded ads arrive
 * in the unified-ad callback, while the Google AdListener maps impression, open, close and failure
 * events onto the shared ad listener. Two fields hold the current and the previous ad, so a newly
 * loaded ad can replace the shown one without destroying it before a new view exists.
 */
package com.tornerel.ads.mediation.nativead;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.NativeData;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomNative;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;
import com.tornerel.ads.mediation.helper.GoogleAdNativeHelper;

abstract class BaseGoogleNative extends CustomNative {

    /**
     * Package-private so subclasses can send their own request type; it stays null until
     * super.loadAd() has run.
     */
    AdLoader mAdLoader;
    private Context mContext;
    private ILineItem mLineItem;

    private AdListener mAdListener;
    private UnifiedNativeAd mUnifiedNativeAd;
    private UnifiedNativeAd mLastAd;

    BaseGoogleNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
        this.mContext = context;
        this.mLineItem = lineItem;
        GoogleAdHelper.init(mContext);
        mAdListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                // Success is reported from the unified-ad callback instead, so this only logs.
                LogUtil.d(TAG, "onAdLoaded");
            }

            @Override
            public void onAdImpression() {
                LogUtil.d(TAG, "onAdImpression");
                // The SDK's impression event is what marks the ad as shown for the shared
                // listener.
                getAdListener().onAdShown();
            }

            @Override
            public void onAdClicked() {
                // Only logs; an opened ad is what counts as a click and is reported in onAdOpened.
                LogUtil.d(TAG, "onAdClicked");
            }

            @Override
            public void onAdOpened() {
                LogUtil.d(TAG, "onAdOpened");
                getAdListener().onAdClicked();
            }

            @Override
            public void onAdLeftApplication() {
                LogUtil.d(TAG, "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                LogUtil.d(TAG, "onAdClosed");
                getAdListener().onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                LogUtil.e(TAG, "onAdFailedToLoad: "
                        + GoogleAdHelper.getAdErrorDesc(loadAdError));
                // The failure is reported with an error built from Google's LoadAdError, and its
                // description is only logged.
                getAdListener().onAdFailedToLoad(GoogleAdHelper.getAdError(loadAdError));
            }
        };
    }

    /**
     * Videos start muted when the shared ad config says so, and the options are built anew on each
     * load.
     */
    private NativeAdOptions generateNativeAdOptions() {
        boolean isMuted = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig muted: " + isMuted);
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(isMuted).build();
        return new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
    }

    @CallSuper
    @Override
    protected void loadAd() {
        // A fresh loader is built on each load, so a later load never reuses the previous loader.
        mAdLoader = new AdLoader.Builder(mContext, GoogleAdHelper.getAdUnitId(mLineItem.getServerExtras()))
                .withNativeAdOptions(generateNativeAdOptions())
                .withAdListener(mAdListener)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        if (unifiedNativeAd == null) {
                            LogUtil.i(TAG, "onUnifiedNativeAdLoaded but UnifiedNativeAd is null");
                            getAdListener().onAdFailedToLoad(
                                    AdError.NO_FILL().appendError("onUnifiedNativeAdLoaded But ad is Null"));
                        } else {
                            LogUtil.i(TAG, "onUnifiedNativeAdLoaded");
                            // Each load shifts the current ad into mLastAd. Only the latest is
                            // rendered; the previous one is destroyed once a view is built. An ad
                            // replaced before any view was built from it is destroyed here.
                            if (mLastAd != null) {
                                // Trace: the first load leaves mLastAd null and holds ad1. A
                                // second load moves ad1 to mLastAd and holds ad2. A third load
                                // before any view destroys ad2 and holds ad3, and getAdView later
                                // destroys ad1.
                                mUnifiedNativeAd.destroy();
                            } else {
                                mLastAd = mUnifiedNativeAd;
                            }
                            mUnifiedNativeAd = unifiedNativeAd;
                            getAdListener().onAdLoaded();
                        }
                    }
                })
                .build();
    }

    @Override
    protected FeedType getFeedType() {
        // A null controller, or one without video content, gives LARGE_IMAGE; this needs a loaded
        // ad.
        VideoController videoController = mUnifiedNativeAd.getVideoController();
        if (videoController != null && videoController.hasVideoContent()) {
            return FeedType.VIDEO;
        } else {
            return FeedType.LARGE_IMAGE;
        }
    }

    @Override
    protected NativeData getNativeData() {
        NativeData nativeData = new NativeData();
        GoogleAdNativeHelper.fillAdContentInfo(nativeData, mUnifiedNativeAd);
        return nativeData;
    }

    @Override
    protected View getAdView(NativeAdLayout adLayout) {
        UnifiedNativeAdView unifiedAdViewLayout = GoogleAdNativeHelper
                .fillNativeAdView(mContext, mUnifiedNativeAd, adLayout);
        // The older ad is destroyed only after the new one is in a view.
        if (mLastAd != null) {
            mLastAd.destroy();
            mLastAd = null;
        }
        return unifiedAdViewLayout;
    }

    @Override
    protected void destroy() {
        // Both held ads are destroyed, but the fields are not cleared.
        if (mLastAd != null) {
            mLastAd.destroy();
        }
        if (mUnifiedNativeAd != null) {
            mUnifiedNativeAd.destroy();
        }
    }

    @Override
    public String getMediationVersion() {
        return "19.4.0.0";
    }
}
