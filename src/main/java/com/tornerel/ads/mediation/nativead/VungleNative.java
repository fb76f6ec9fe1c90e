/*
 * Wraps a Vungle native ad in the CustomNative contract. The constructor reads the app and
 * placement ids from server extras and starts SDK initialisation. loadAd waits for that
 * initialisation if it has not finished, then loadAdImpl retires any native already held for the
 * placement and requests a new load. On a successful load it fetches the native ad and renders it
 * into a fixed-size container. It then wires visibility tracking and registers the ad with
 * VungleNativeHelper before reporting loaded. getAdView returns that prebuilt container and
 * destroy finishes the ad's display.
 */
package com.tornerel.ads.mediation.nativead;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.ad.interaction.InteractionChecker;
import com.tornerel.ads.core.api.ad.interaction.SimpleImpressionListener;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.custom.CustomNative;
import com.tornerel.ads.mediation.helper.VungleHelper;
import com.tornerel.ads.mediation.helper.VungleNativeHelper;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleNativeAd;
import com.vungle.warren.error.VungleException;

public class VungleNative extends CustomNative {
    private String mAppId;
    private String mPlacementId;
    /**
     * Null until a load succeeds and getNativeAd returns an ad; destroy checks for this.
     */
    private VungleNativeAd mNativeAd;
    /**
     * Application context, used for the views and checker built later inside SDK callbacks and for
     * init status checks.
     */
    private Context mContext;
    private View mAdView;
    /**
     * Outer wrapper built in onAdLoad; getAdView returns it, so it stays null if no ad was loaded.
     */
    private RelativeLayout mContainer;

    public VungleNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // The app id is read before init because VungleHelper.init and later checkInitStatus both
        // need it.
        mContext = context.getApplicationContext();
        mAppId = VungleHelper.getAppId(lineItem.getServerExtras());
        mPlacementId = VungleHelper.getPlacementId(lineItem.getServerExtras());
        VungleHelper.init(context, mAppId);
    }

    @Override
    public void loadAd() {
        // If the SDK is ready the load starts at once. Otherwise an init callback defers it; an
        // init error is reported as a load failure.
        if (VungleHelper.isInitialized()) {
            loadAdImpl();
        } else {
            LogUtil.d(TAG, "Wait init...");
            VungleHelper.registerInitListener(new InitCallback() {
                @Override
                public void onSuccess() {
                    LogUtil.d(TAG, "Init success");
                    loadAdImpl();
                }

                @Override
                public void onError(VungleException exception) {
                    LogUtil.e(TAG, "Init onError");
                    getAdListener().onAdFailedToLoad(VungleHelper.getAdError(exception));
                }

                @Override
                public void onAutoCacheAdAvailable(String placementId) {
                    // Auto-cache notices are only logged and do not trigger a load.
                    LogUtil.e(TAG, "Init onAutoCacheAdAvailable: " + placementId);
                }
            });
        }
    }

    private void loadAdImpl() {
        VungleHelper.updateConsentStatus();
        // Finishes any native still registered under this placement before loading, since a
        // successful load registers the new ad under the same key.
        VungleNativeHelper.getInstance().finishNative(mPlacementId);

        // generateAdConfig is called here and again for getNativeAd, so both calls get a fresh
        // config with the same size and mute setting.
        Vungle.loadAd(mPlacementId, generateAdConfig(), new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementReferenceId) {
                LogUtil.d(TAG, "onAdLoad");

                // The native ad is only fetched once the load has succeeded. If it comes back
                // null, the load fails as no fill.
                mNativeAd = Vungle.getNativeAd(mPlacementId, generateAdConfig(), new PlayAdCallback() {
                    @Override
                    public void onAdStart(String placementReferenceId) {
                        LogUtil.d(TAG, "playAd onAdStart");
                    }

                    @Override
                    public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                        LogUtil.d(TAG, "playAd onAdEnd, completed: " + completed + ", isCTAClicked: " + isCTAClicked);
                        // Clicks are only reported through onAdEnd when the call-to-action flag is
                        // set; an end without a click reports nothing.
                        if (isCTAClicked) {
                            getAdListener().onAdClicked();
                        }
                    }

                    @Override
                    public void onError(String placementId, VungleException exception) {
                        LogUtil.e(TAG, "playAd onError: " + exception.getLocalizedMessage());
                        // A play error is reported as a load failure, and the init status is then
                        // checked with the same exception.
                        getAdListener().onAdFailedToLoad(VungleHelper.getAdError(exception));

                        VungleHelper.checkInitStatus(mContext, mAppId, exception);
                    }
                });

                if (mNativeAd != null) {
                    mAdView = mNativeAd.renderNativeView();

                    // The rendered view sits in an inner container, and that container is added to
                    // the outer one with the express-size layout params.
                    RelativeLayout adContainer = new RelativeLayout(mContext);
                    adContainer.addView(mAdView);

                    mContainer = new RelativeLayout(mContext);
                    mContainer.addView(adContainer, generateLayoutParams());

                    InteractionChecker checker = new InteractionChecker(mContext);
                    // Tracking is on the outer container. Becoming visible or hidden toggles the
                    // ad's visibility flag, and a counted impression reports onAdShown.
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
                            getAdListener().onAdShown();
                        }
                    });

                    // The ad is registered before onAdLoaded, so the helper already holds it when
                    // the listener reacts.
                    VungleNativeHelper.getInstance().putNative(mPlacementId, mNativeAd);
                    getAdListener().onAdLoaded();
                } else {
                    // A successful load that yields no native ad is reported as no fill, with a
                    // note added to the error.
                    getAdListener().onAdFailedToLoad(AdError.NO_FILL().appendError("onAdLoad But NativeAd is Null"));
                }
            }

            @Override
            public void onError(String placementId, VungleException exception) {
                LogUtil.d(TAG, "onError: " + exception.getLocalizedMessage());
                getAdListener().onAdFailedToLoad(VungleHelper.getAdError(exception));

                // After a load error the init status is checked with the exception.
                VungleHelper.checkInitStatus(mContext, mAppId, exception);
            }
        });
    }

    /**
     * The size is always VUNGLE_DEFAULT and the mute flag comes from the framework's ad config.
     */
    private AdConfig generateAdConfig() {
        AdConfig adConfig = new AdConfig();
        adConfig.setAdSize(AdConfig.AdSize.VUNGLE_DEFAULT);
        boolean isMuted = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig isMuted: " + isMuted);
        adConfig.setMuted(isMuted);
        return adConfig;
    }

    /**
     * Width and height come from the configured express size or its default. Both are treated as
     * dp and converted to pixels for the inner container.
     */
    private RelativeLayout.LayoutParams generateLayoutParams() {
        AdSize adSize = getAdConfig().getExpressAdSizeOrDefault();
        LogUtil.d(TAG, "ExpressAdSize: " + adSize);
        return new RelativeLayout.LayoutParams(
                ScreenUtil.dp2px(mContext, adSize.getWidth()),
                ScreenUtil.dp2px(mContext, adSize.getHeight()));
    }

    @Override
    protected View getAdView(NativeAdLayout nativeAdLayout) {
        // The layout argument is ignored; the container built during load is returned, or null if
        // no load has succeeded.
        return mContainer;
    }

    @Override
    public void destroy() {
        // The native ad only exists after a successful load
        if (mNativeAd != null) {
            // Only display is finished here. The helper entry is retired by finishNative at the
            // start of the next load for this placement.
            mNativeAd.finishDisplayingAd();
        }
    }

    @Override
    public String getMediationVersion() {
        // A fixed adapter version string is reported to the mediation layer.
        return "6.5.3.1";
    }
}
