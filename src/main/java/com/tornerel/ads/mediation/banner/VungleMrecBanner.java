/*
 * Loads a Vungle MREC (300x250) ad as a native ad and wraps it in a view. The constructor reads
 * the app and placement ids from the server extras and starts Vungle initialization. loadAd then
 * loads immediately or waits on an init listener. loadAdImpl updates consent, finishes any native
 * ad stored for the placement in VungleNativeHelper, then loads. On success it fetches and renders
 * the native view into nested layouts, tracks visibility and impressions, and stores the new ad
 * under the placement. Init, load and play errors are mapped through VungleHelper.getAdError and
 * reported as load failures.
 */
package com.tornerel.ads.mediation.banner;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.tornerel.ads.core.api.ad.interaction.InteractionChecker;
import com.tornerel.ads.core.api.ad.interaction.SimpleImpressionListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.custom.base.BaseBanner;
import com.tornerel.ads.mediation.helper.VungleHelper;
import com.tornerel.ads.mediation.helper.VungleNativeHelper;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleNativeAd;
import com.vungle.warren.error.VungleException;

public class VungleMrecBanner extends BaseBanner {
    /**
     * Application context, used for the layouts, the layout params and the impression checker.
     */
    private Context mContext;
    private String mAppId;
    private String mPlacementId;
    private VungleNativeAd mNativeAd;
    private View mAdView;
    private RelativeLayout mContainer;

    public VungleMrecBanner(Context context, ILineItem lineItem, AdListener adListener) {
        super(context, lineItem, adListener);
        mContext = context.getApplicationContext();
        mAppId = VungleHelper.getAppId(lineItem.getServerExtras());
        mPlacementId = VungleHelper.getPlacementId(lineItem.getServerExtras());
        // Initialization starts at construction; loadAd checks isInitialized to decide whether it
        // must wait.
        VungleHelper.init(context, mAppId);
    }

    /**
     * Builds a new config on each call, always MREC-sized, with the mute flag taken from the base
     * config. The load and the getNativeAd call therefore use the same settings.
     */
    private AdConfig generateAdConfig() {
        AdConfig adConfig = new AdConfig();
        adConfig.setAdSize(AdConfig.AdSize.VUNGLE_MREC);
        // Muted Setting
        boolean muted = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig isMuted: " + muted);
        adConfig.setMuted(muted);
        return adConfig;
    }

    private RelativeLayout.LayoutParams generateLayoutParams() {
        // Fixed at 300x250 dp to match VUNGLE_MREC.
        return new RelativeLayout.LayoutParams(ScreenUtil.dp2px(mContext, 300), ScreenUtil.dp2px(mContext, 250));
    }

    @Override
    public void loadAd() {
        // When not yet initialized, loading waits until init succeeds. An init error is reported
        // as a load failure, and onAutoCacheAdAvailable only logs.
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
        // Consent is refreshed before every load attempt.
        VungleHelper.updateConsentStatus();

        // Cancel The Last Native Ad.
        VungleNativeHelper.getInstance().finishNative(mPlacementId);

        // Only the placement id and config are passed; the ad itself is obtained later in
        // onAdLoad.
        Vungle.loadAd(mPlacementId, generateAdConfig(), new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementId) {
                LogUtil.d(TAG, "onAdLoad");
                // The native ad is fetched only after onAdLoad; a null result fails the load as
                // no fill.
                mNativeAd = Vungle.getNativeAd(mPlacementId, generateAdConfig(), new PlayAdCallback() {
                    @Override
                    public void onAdStart(String placementId) {
                        LogUtil.d(TAG, "playAd onAdStart");
                    }

                    @Override
                    public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                        LogUtil.d(TAG, "playAd onAdEnd, completed: " + completed + ", isCTAClicked: " + isCTAClicked);
                        if (isCTAClicked) {
                            // A click is reported only when onAdEnd says the call-to-action was
                            // clicked; otherwise the end is just logged.
                            getAdListener().onAdClicked();
                        }
                    }

                    @Override
                    public void onError(String placementId, VungleException exception) {
                        LogUtil.e(TAG, "playAd onError: " +
                                exception.getLocalizedMessage());
                        // A play error is also reported as a load failure, then handed to
                        // checkInitStatus with the context and app id.
                        getAdListener().onAdFailedToLoad(VungleHelper.getAdError(exception));
                        VungleHelper.checkInitStatus(mContext, mAppId, exception);
                    }
                });
                if (mNativeAd != null) {
                    mAdView = mNativeAd.renderNativeView();
                    // The rendered view goes into an inner layout, which is added to the outer
                    // container with 300x250 dp params, so the container sets the ad's size.
                    RelativeLayout contentView = new RelativeLayout(mContext);
                    contentView.addView(mAdView);
                    mContainer = new RelativeLayout(mContext);
                    mContainer.addView(contentView, generateLayoutParams());
                    // Visibility changes of the container are forwarded to the native ad, and the
                    // first impression is reported as shown.
                    new InteractionChecker(mContext).checkImpression(mContainer, new SimpleImpressionListener() {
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
                    // Stored before onAdLoaded so the next loadAdImpl for the same placement can
                    // finish it.
                    VungleNativeHelper.getInstance().putNative(mPlacementId, mNativeAd);
                    getAdListener().onAdLoaded();
                } else {
                    getAdListener().onAdFailedToLoad(AdError.NO_FILL().appendError("onAdLoad But NativeAd is Null"));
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
    public View getAdView() {
        // Null until a load succeeds, and replaced by a new container on each successful load.
        return mContainer;
    }

    @Override
    public void destroy() {
        if (mNativeAd != null) {
            // Does nothing if no native ad was obtained.
            mNativeAd.finishDisplayingAd();
        }
    }
}
