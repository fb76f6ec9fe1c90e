/*
 * Shows Google Mobile Ads banners through the shared BaseGoogleBanner flow. The constructor makes
 * one AdView with the ad unit id from the server extras and attaches the base class listener.
 * loadAd picks the size and starts the request. Once the ad is loaded, the base listener calls
 * onAdLoaded here to apply the muted setting to any video.
 */
package com.tornerel.ads.mediation.banner;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;
import com.tornerel.ads.mediation.networkconfig.AdMobBannerConfig;

public class AdMobBanner extends BaseGoogleBanner {
    private AdView mAdView;

    public AdMobBanner(@NonNull Context context, @NonNull ILineItem lineItem) {
        super(context, lineItem);
        mAdView = new AdView(context);
        mAdView.setAdUnitId(GoogleAdHelper.getAdUnitId(lineItem.getServerExtras()));
        mAdView.setAdListener(mAdListener);
    }

    @Override
    protected void loadAd() {
        // Adaptive sizes are stored in mAdaptiveAdSize so the base getHeight reports their pixel
        // height; fixed sizes come from the line item mapping and leave that field alone.
        if (mIsAdaptiveBanner) {
            mAdaptiveAdSize = getAdaptiveBannerSize(mContext);
            mAdView.setAdSize(mAdaptiveAdSize);
        } else {
            AdSize adSize = getAdSize(mLineItem);
            mAdView.setAdSize(adSize);
        }
        AdRequest adRequest = GoogleAdHelper.getAdRequest();
        mAdView.loadAd(adRequest);
    }

    private AdSize getAdaptiveBannerSize(Context context) {
        AdSize adSize;
        // A network-specific or global AdMobBannerConfig wins, and without one the static default
        // is used; mIsInline, true only for 300*250 line items, selects the inline or anchored
        // style.
        AdMobBannerConfig config = getNetworkConfigOrGlobal(AdMobBannerConfig.class);
        LogUtil.d(TAG, config != null ? "Has AdMobBannerConfig" : "Don't Has AdMobBannerConfig");
        if (config != null) {
            adSize = config.getAdaptiveBannerSize(context, mIsInline);
        } else {
            adSize = AdMobBannerConfig.getDefaultAdaptiveBannerSize(context, mIsInline);
        }
        LogUtil.d(TAG, "AdaptiveBanner Size: " +adSize.toString());
        return adSize;
    }

    @Override
    protected void onAdLoaded() {
        // Runs before impression tracking starts and before the outer listener hears of the load;
        // a null controller just skips muting.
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
