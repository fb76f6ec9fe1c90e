/*
 * Follows the same load flow as the AdMob banner, but on a PublisherAdView with a
 * PublisherAdRequest, sharing the BaseGoogleBanner listener, size mapping and height logic. Muting
 * is applied twice: as start-muted video options before the request, and again through the video
 * controller once the ad is loaded.
 */
package com.tornerel.ads.mediation.banner;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;
import com.tornerel.ads.mediation.networkconfig.DFPBannerConfig;

public class AdxBanner extends BaseGoogleBanner {

    private PublisherAdView mAdView;

    @Override
    protected void setTag() {
        TAG = "DFPBanner";
    }

    public AdxBanner(@NonNull Context context, @NonNull ILineItem lineItem) {
        super(context, lineItem);
        mAdView = new PublisherAdView(context);
        mAdView.setAdUnitId(GoogleAdHelper.getAdUnitId(lineItem.getServerExtras()));
        mAdView.setAdListener(mAdListener);
    }

    @Override
    protected void loadAd() {
        if (mIsAdaptiveBanner) {
            mAdaptiveAdSize = getAdaptiveBannerSize(mContext);
            // Adaptive mode offers two sizes, the computed adaptive one and standard BANNER as an
            // alternative; fixed mode offers only the mapped size.
            mAdView.setAdSizes(mAdaptiveAdSize, AdSize.BANNER);
        } else {
            AdSize adSize = getAdSize(mLineItem);
            mAdView.setAdSizes(adSize);
        }
        // Set here, before loadAd, so the request that follows carries the start-muted choice.
        boolean muted = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig muted: " + muted);
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(muted).build();
        mAdView.setVideoOptions(videoOptions);
        PublisherAdRequest adRequest = GoogleAdHelper.getPublisherAdRequest();
        mAdView.loadAd(adRequest);
    }

    private AdSize getAdaptiveBannerSize(Context context) {
        AdSize adSize;
        // Uses DFPBannerConfig rather than the AdMob config; a missing config falls back to the
        // static default, with mIsInline choosing inline or anchored.
        DFPBannerConfig config = getNetworkConfigOrGlobal(DFPBannerConfig.class);
        LogUtil.d(TAG, config != null ? "Has DFPBannerConfig" : "Don't Has DFPBannerConfig");
        if (config != null) {
            adSize = config.getAdaptiveBannerSize(context, mIsInline);
        } else {
            adSize = DFPBannerConfig.getDefaultAdaptiveBannerSize(context, mIsInline);
        }
        LogUtil.d(TAG, "AdaptiveBanner Size: " + adSize.toString());
        return adSize;
    }

    @Override
    protected void onAdLoaded() {
        // Second mute pass on the loaded video, using the same AdConfig value; skipped when there
        // is no controller.
        VideoController videoController = mAdView.getVideoController();
        if (videoController != null) {
            LogUtil.d(TAG, "Has VideoController");
            boolean muted = getAdConfig().isMuted();
            LogUtil.d(TAG, "AdConfig Muted: " + muted);
            videoController.mute(muted);
        } else {
            LogUtil.d(TAG, "Don't Has VideoController");
        }
    }

    @Override
    public View getAdView() {
        return mAdView;
    }

    @Override
    protected void destroy() {
        mAdView.destroy();
    }

}
