/*
 * Adapts IronSource banners to the CustomBanner contract, and works only when constructed with an
 * Activity. In that case the constructor initializes the helper for the banner unit, creates the
 * SDK banner, and wraps it in a FrameLayout that getAdView returns. It also forwards banner events
 * to getAdListener(). With any other context, all three fields stay null and loadAd reports an
 * invalid request. Lifecycle events go to a listener supplied by the helper.
 */
package com.tornerel.ads.mediation.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.tornerel.ads.core.api.ad.interaction.InteractionChecker;
import com.tornerel.ads.core.api.ad.interaction.SimpleImpressionListener;
import com.tornerel.ads.core.api.ad.lifecycle.LifecycleListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.mediation.helper.IronSourceHelper;

public class IronSourceBanner extends CustomBanner {
    /**
     * Set only when the constructor receives an Activity. It is the value loadAd tests and the one
     * given to getLifecycleListener.
     */
    private Context mContext;
    private IronSourceBannerLayout mBanner;
    private FrameLayout mContainer;

    public IronSourceBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
        if (context instanceof Activity) {
            mContext = context;
            Activity activity = (Activity) context;
            IronSourceHelper.init(activity, IronSourceHelper.getAppKey(lineItem.getServerExtras()), IronSource.AD_UNIT.BANNER);
            mBanner = IronSource.createBanner(activity, getAdSize(lineItem));
            mContainer = new FrameLayout(mContext);
            mContainer.addView(mBanner);
            mBanner.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    LogUtil.d(TAG, "onBannerAdLoaded");
                    getAdListener().onAdLoaded();
                    // The impression is checked on the wrapping container rather than on the SDK
                    // banner, and its result feeds onAdShown.
                    new InteractionChecker(mContext).checkImpression(mContainer, new SimpleImpressionListener() {
                        @Override
                        public void onImpression() {
                            getAdListener().onAdShown();
                        }
                    });
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                    LogUtil.d(TAG, "onBannerAdLoadFailed");
                    getAdListener().onAdFailedToLoad(IronSourceHelper.getAdError(ironSourceError));
                }

                @Override
                public void onBannerAdClicked() {
                    LogUtil.d(TAG, "onBannerAdClicked");
                    getAdListener().onAdClicked();
                }

                @Override
                public void onBannerAdScreenPresented() {
                    LogUtil.d(TAG, "onBannerAdScreenPresented");
                    // A presented ad screen also reports onAdShown, so the host can receive it
                    // from this callback and from the impression check.
                    getAdListener().onAdShown();
                }

                @Override
                public void onBannerAdScreenDismissed() {
                    LogUtil.d(TAG, "onBannerAdScreenDismissed");
                }

                @Override
                public void onBannerAdLeftApplication() {
                    LogUtil.d(TAG, "onBannerAdLeftApplication");
                }
            });
        }
    }

    /**
     * Maps the size to IronSource: 300x250 to RECTANGLE, 320x100 to LARGE, and 728x90 and 468x60
     * to custom sizes built from those widths and heights. Anything else maps to BANNER.
     */
    private ISBannerSize getAdSize(ILineItem lineItem) {
        switch (lineItem.getBannerAdSize()) {
            case BANNER_300_250:
                return ISBannerSize.RECTANGLE;
            case BANNER_320_100:
                return ISBannerSize.LARGE;
            case BANNER_728_90:
                return new ISBannerSize(728, 90);
            case BANNER_468_60:
                return new ISBannerSize(468, 60);
            default:
                return ISBannerSize.BANNER;
        }
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return IronSourceHelper.getLifecycleListener(mContext);
    }

    @Override
    protected void loadAd() {
        // Repeats the constructor's check. A non-Activity context means mBanner was never created,
        // so a failure with a message is reported instead of a load.
        if (mContext instanceof Activity) {
            IronSourceHelper.setConsent();
            IronSource.loadBanner(mBanner);
        } else {
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Context Is Not Activity"));
        }
    }

    @Override
    public View getAdView() {
        return mContainer;
    }

    @Override
    protected void destroy() {
        IronSource.destroyBanner(mBanner);
    }

    @Override
    public String getMediationVersion() {
        // Fixed adapter version string reported to the mediation layer; it is not read from the
        // SDK.
        return "7.0.0.0";
    }
}
