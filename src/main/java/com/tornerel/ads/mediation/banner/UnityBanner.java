/*
 * Adapts a Unity Ads banner to the CustomBanner contract. The constructor does all setup, and only
 * when given an Activity: it initializes Unity with the game id from the server extras, builds a
 * container sized from the line item's banner size, creates the BannerView for the placement id
 * and attaches a listener that forwards Unity events to getAdListener(). loadAd applies consent
 * and then starts the load. With any other context, mBannerView and mContainer stay null, loadAd
 * reports an invalid request and getAdView returns null.
 */
package com.tornerel.ads.mediation.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tornerel.ads.core.api.ad.interaction.InteractionChecker;
import com.tornerel.ads.core.api.ad.interaction.SimpleImpressionListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.mediation.helper.UnityHelper;
import com.unity3d.services.banners.BannerErrorCode;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class UnityBanner extends CustomBanner {
    /**
     * Outer view returned by getAdView. It is empty until Unity reports a load, and it stays null
     * when the constructor did not receive an Activity.
     */
    private RelativeLayout mContainer;
    private BannerView mBannerView;
    /**
     * Application context kept for the consent update in loadAd.
     */
    private Context mAppContext;

    public UnityBanner(final Context context, ILineItem lineItem) {
        super(context, lineItem);
        mAppContext = context.getApplicationContext();
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            // Initialization runs before the BannerView is built, using the game id read from the
            // server extras.
            UnityHelper.init(activity, UnityHelper.getGameId(lineItem.getServerExtras()));
            UnityBannerSize bannerSize = getBannerSize(lineItem.getBannerAdSize());
            mContainer = new RelativeLayout(context);
            // The container is sized in pixels from the dp size of the Unity banner. For example,
            // BANNER_728_90 gives dp2px(728) by dp2px(90).
            mContainer.setLayoutParams(new ViewGroup.LayoutParams(
                    ScreenUtil.dp2px(context, bannerSize.getWidth()),
                    ScreenUtil.dp2px(context, bannerSize.getHeight())
            ));
            mBannerView = new BannerView(activity,
                    UnityHelper.getPlacementId(lineItem.getServerExtras()), bannerSize);
            mBannerView.setListener(new BannerView.IListener() {
                @Override
                public void onBannerLoaded(BannerView bannerView) {
                    // The loaded banner is placed into the container first, then success is
                    // reported, then impression tracking starts on the banner view and reports
                    // onAdShown once it fires.
                    mContainer.addView(bannerView, bannerView.getLayoutParams());
                    getAdListener().onAdLoaded();
                    new InteractionChecker(context.getApplicationContext()).checkImpression(mBannerView, new SimpleImpressionListener() {
                        @Override
                        public void onImpression() {
                            getAdListener().onAdShown();
                        }
                    });
                }

                @Override
                public void onBannerClick(BannerView bannerView) {
                    getAdListener().onAdClicked();
                }

                @Override
                public void onBannerFailedToLoad(BannerView bannerView,
                                                 BannerErrorInfo bannerErrorInfo) {
                    // Unity error info is translated through getAdError before it is reported.
                    getAdListener().onAdFailedToLoad(getAdError(bannerErrorInfo));
                }

                @Override
                public void onBannerLeftApplication(BannerView bannerView) {
                    // Leaving the application is only logged; clicks reach the listener through
                    // onBannerClick.
                    LogUtil.d(TAG, "onBannerLeftApplication");
                }
            });
        } else {
            LogUtil.e(TAG, "Unity Ads Banner: Context Is Not Activity.");
        }
    }

    /**
     * Maps the SDK's size enum to Unity dimensions in dp. Any size not listed here, including
     * BANNER_320_50, falls through to 320x50.
     */
    private UnityBannerSize getBannerSize(BannerAdSize bannerAdSize) {
        switch (bannerAdSize) {
            case BANNER_320_100:
                return new UnityBannerSize(320, 100);
            case BANNER_300_250:
                return new UnityBannerSize(300, 250);
            case BANNER_468_60:
                return new UnityBannerSize(468, 60);
            case BANNER_728_90:
                return new UnityBannerSize(728, 90);
            default:
                return new UnityBannerSize(320, 50);
        }
    }

    /**
     * A NO_FILL code becomes AdError.NO_FILL and every other code becomes INTERNAL_ERROR, both
     * with "CODE: message" appended, for example "NO_FILL: " followed by Unity's message. A null
     * info gives INTERNAL_ERROR with a fixed explanation.
     */
    private AdError getAdError(BannerErrorInfo errorInfo) {
        AdError adError;
        if (errorInfo != null) {
            BannerErrorCode errorCode = errorInfo.errorCode;
            switch (errorCode) {
                case NO_FILL:
                    adError = AdError.NO_FILL();
                    break;
                default:
                    adError = AdError.INTERNAL_ERROR();
            }
            adError.appendError(errorCode.name()
                    .concat(": ").concat(errorInfo.errorMessage));
        } else {
            adError = AdError.INTERNAL_ERROR()
                    .appendError("BannerErrorInfo Is Unknown");
        }
        return adError;
    }

    @Override
    protected void loadAd() {
        // mBannerView is null only when the constructor was not given an Activity.
        if (mBannerView != null) {
            // Consent is pushed to Unity immediately before every load.
            UnityHelper.setGdprConsent(mAppContext);
            mBannerView.load();
        } else {
            getAdListener().onAdFailedToLoad(
                    AdError.INVALID_REQUEST()
                            .appendError("Context Is Not Activity")
            );
        }
    }

    @Override
    public View getAdView() {
        // Null when the context was not an Activity.
        return mContainer;
    }

    @Override
    protected void destroy() {
        // Only the Unity view is destroyed; the container and its child are left as they are.
        if (mBannerView != null) {
            mBannerView.destroy();
        }
    }
}
