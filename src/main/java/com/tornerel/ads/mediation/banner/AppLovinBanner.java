/*
 * Wraps an AppLovin banner in a centered FrameLayout that serves as the ad view. loadAd first
 * checks the SDK key metadata and sets GDPR consent, then waits for AppLovin SDK initialization
 * through the helper before requesting. The AppLovinAdView, its listeners and its container are
 * built once, on the first request that passes the tablet size check, and later loads reuse them.
 * Load results, hides and clicks go to the outer listener, and the impression is tracked after the
 * ad is rendered on the main thread.
 */
package com.tornerel.ads.mediation.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.tornerel.ads.core.api.ad.track.InteractionTracker;
import com.tornerel.ads.core.api.ad.track.SimpleImpressionListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.mediation.helper.AppLovinHelper;
import com.tornerel.ads.mediation.networkconfig.AppLovinBannerConfig;

public class AppLovinBanner extends CustomBanner {
    private AppLovinAdView mAdView;
    /**
     * Parent of mAdView and the value returned by getAdView; null until initAdView has run.
     */
    private FrameLayout mContainer;
    private ILineItem mLineItem;
    private Context mContext;

    public AppLovinBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        mLineItem = lineItem;
        AppLovinHelper.init(context);
    }

    @Override
    public View getAdView() {
        return mContainer;
    }

    @Override
    protected void loadAd() {
        // Without the key metadata the load fails right away, and no SDK init callback is
        // registered.
        if (!AppLovinHelper.hasAppLovinKeyMetaData(mContext)) {
            getAdListener().onAdFailedToLoad(AppLovinHelper.getAppLovinKeyNotSetError());
            return;
        }
        AppLovinHelper.setGdprConsent(mContext);
        AppLovinHelper.registerInitListener(new AppLovinHelper.SdkInitializationListener() {
            @Override
            public void onSdkInitialized() {
                // On tablets, 320*50 line items fail with INVALID_REQUEST; every other size, and
                // any size on a phone, goes on to load.
                if (ScreenUtil.isTablet(mContext)
                        && mLineItem.getBannerAdSize() == BannerAdSize.BANNER_320_50) {
                    getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().
                            appendError("AppLovin can't request 320*50 in tablet, please use 728*90"));
                } else {
                    // Built lazily, so repeated loads keep the same view, listeners and container.
                    if (mAdView == null) {
                        initAdView();
                    }
                    mAdView.loadNextAd();
                }
            }
        });
    }

    /**
     * 300*250 maps to MREC and 728*90 to LEADER; all other sizes use BANNER.
     */
    private AppLovinAdSize getAdSize(ILineItem lineItem) {
        BannerAdSize bannerAdSize = lineItem.getBannerAdSize();
        switch (bannerAdSize) {
            case BANNER_300_250:
                return AppLovinAdSize.MREC;
            case BANNER_728_90:
                return AppLovinAdSize.LEADER;
            default:
                return AppLovinAdSize.BANNER;
        }
    }

    private void initAdView() {
        String zoneId = AppLovinHelper.getZoneId(mLineItem.getServerExtras());
        final AppLovinAdSize adSize = getAdSize(mLineItem);
        // An empty or null zone id creates a view without a zone.
        if (TextUtils.isEmpty(zoneId)) {
            mAdView = new AppLovinAdView(adSize, mContext);
        } else {
            mAdView = new AppLovinAdView(adSize, zoneId, mContext);
        }
        AppLovinBannerConfig config = getNetworkConfigOrGlobal(AppLovinBannerConfig.class);
        LogUtil.d(TAG, config != null ? "Has AppLovinBannerConfig" : "Don't Has AppLovinBannerConfig");
        mAdView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(final AppLovinAd appLovinAd) {
                LogUtil.d(TAG, "adReceived");
                // Loaded is reported before rendering; renderAd and impression tracking are posted
                // to the main looper, so the load can be reported before the ad is drawn.
                getAdListener().onAdLoaded();
                // Render on the main thread
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdView.renderAd(appLovinAd);
                        // Tracking starts only after renderAd, so onAdShown comes from the tracker
                        // on the rendered view.
                        InteractionTracker tracker = new InteractionTracker();
                        tracker.trackImpression(mAdView, new SimpleImpressionListener() {
                            @Override
                            public void onImpression() {
                                LogUtil.d(TAG, "onImpression");
                                getAdListener().onAdShown();
                            }
                        });
                    }
                });
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                LogUtil.e(TAG, "failedToReceiveAd, errorCode: " + errorCode);
                // The raw AppLovin code is logged, and the helper converts it into the outer
                // AdError.
                getAdListener().onAdFailedToLoad(AppLovinHelper.getAdError(errorCode));
            }
        });
        mAdView.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                LogUtil.d(TAG, "adDisplayed");
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                LogUtil.d(TAG, "adHidden");
                // Only hiding reaches the outer listener; adDisplayed is just logged.
                getAdListener().onAdClosed();
            }
        });
        mAdView.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                LogUtil.d(TAG, "adClicked");
                getAdListener().onAdClicked();
            }
        });
        mContainer = new FrameLayout(mContext);
        // Height comes from the AppLovin size, while width may be replaced. E.g. a 728*90 line
        // item gives LEADER, so the child is 728 dp wide at LEADER's height, both converted to
        // pixels by ScreenUtil.dp2px.
        int width = adSize.getWidth();
        int height = adSize.getHeight();
        // Use fixed widths for BANNER and LEADER
        if (adSize == AppLovinAdSize.BANNER) {
            width = 320;
        } else if (adSize == AppLovinAdSize.LEADER) {
            width = 728;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtil.dp2px(mContext, width),
                ScreenUtil.dp2px(mContext, height));
        // Centers the banner inside the container when the container is larger than it.
        params.gravity = Gravity.CENTER;
        mContainer.addView(mAdView, params);
    }

    @Override
    protected void destroy() {
        // Null if no load reached initAdView, e.g. after a missing key or a tablet rejection.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public String getMediationVersion() {
        return "9.14.1.0";
    }
}
