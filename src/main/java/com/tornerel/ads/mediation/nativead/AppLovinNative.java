/*
 * Adapts AppLovin's native ad service to CustomNative. loadAd checks the SDK key and sets consent,
 * then asks for one ad once the helper reports the SDK initialised; the first ad returned is kept
 * in mNativeAd and its images and video are precached. getAdView fills the shared NativeAdLayout
 * from that ad, adds a carousel-card media view if the layout has room, and wires impression and
 * click tracking that forward to AppLovin and the shared ad listener. A detached media view is
 * rebuilt when it becomes visible again and keeps its mute state.
 */
package com.tornerel.ads.mediation.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.nativeAds.AppLovinNativeAdPrecacheListener;
import com.applovin.sdk.AppLovinPostbackListener;
import com.applovin.sdk.AppLovinSdk;
import com.bytedance.applog.tracker.Tracker;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.ad.track.InteractionTracker;
import com.tornerel.ads.core.api.ad.track.SimpleImpressionListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.NativeData;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomNative;
import com.tornerel.ads.mediation.helper.AppLovinHelper;
import com.tornerel.ads.mediation.helper.AppLovinNativeHelper;
import com.tornerel.ads.mediation.nativead.mediaview.InlineCarouselCardMediaView;
import com.tornerel.ads.mediation.nativead.mediaview.InlineCarouselCardState;
import com.tornerel.ads.mediation.networkconfig.AppLovinNativeConfig;

import java.util.List;

public class AppLovinNative extends CustomNative {

    private Context mContext;
    private NativeAdLayout mNativeAdLayout;
    private AppLovinNativeAd mNativeAd;
    private InteractionTracker mInteractionTracker;
    private InlineCarouselCardMediaView mMediaView;
    /**
     * Mute state of the last detached media view, reused by createMediaView so that a rebuilt view
     * keeps the same setting.
     */
    private InlineCarouselCardState.MuteState mLastMuteState;
    private AppLovinNativeAdLoadListener mListener;

    public AppLovinNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
        this.mContext = context;
        AppLovinHelper.init(mContext);
        // One load listener is built here and reused by every loadAd call.
        mListener = new AppLovinNativeAdLoadListener() {
            @Override
            public void onNativeAdsLoaded(List<AppLovinNativeAd> list) {
                if (list == null || list.isEmpty()) {
                    getAdListener().onAdFailedToLoad(
                            AdError.INTERNAL_ERROR().appendError("onNativeAdsLoaded But resultList is Null Or Empty"));
                } else {
                    LogUtil.d(TAG, "onNativeAdsLoaded"
                            + " Count: " + list.size());
                    // Only the first ad in the list is used, and a later load replaces it.
                    mNativeAd = list.get(0);
                    // Loaded is reported before precaching starts, so it does not wait for images
                    // or video; the precache results below are only logged and never fail the
                    // load.
                    getAdListener().onAdLoaded();
                    preCacheResources(mNativeAd);
                }
            }

            @Override
            public void onNativeAdsFailedToLoad(int errorCode) {
                LogUtil.d(TAG, "onNativeAdsFailedToLoad, errorCode is "
                        + errorCode);
                getAdListener().onAdFailedToLoad(AppLovinHelper.getAdError(errorCode));
            }
        };
    }

    @Override
    protected void loadAd() {
        // Without the AppLovin SDK key in the app's metadata, the load fails at once and nothing
        // is requested.
        if (!AppLovinHelper.hasAppLovinKeyMetaData(mContext)) {
            getAdListener().onAdFailedToLoad(AppLovinHelper.getAppLovinKeyNotSetError());
            return;
        }
        AppLovinHelper.setGdprConsent(mContext);
        AppLovinHelper.registerInitListener(new AppLovinHelper.SdkInitializationListener() {
            @Override
            public void onSdkInitialized() {
                // The request is made only from the init listener, so it waits until the helper
                // reports the SDK initialised.
                AppLovinSdk.getInstance(mContext)
                        .getNativeAdService().loadNextAd(mListener);
            }
        });
    }

    private void preCacheResources(AppLovinNativeAd nativeAd) {
        AppLovinSdk.getInstance(mContext).getNativeAdService()
                .precacheResources(nativeAd, new AppLovinNativeAdPrecacheListener() {
                    @Override
                    public void onNativeAdImagesPrecached(AppLovinNativeAd ad) {
                        LogUtil.d(TAG, "onNativeAdImagesPrecached");
                    }

                    @Override
                    public void onNativeAdVideoPreceached(AppLovinNativeAd ad) {
                        LogUtil.d(TAG, "onNativeAdVideoPreceached");
                    }

                    @Override
                    public void onNativeAdImagePrecachingFailed(AppLovinNativeAd ad, int errorCode) {
                        LogUtil.d(TAG, "onNativeAdImagePrecachingFailed, errorCode "
                                + errorCode);
                    }

                    @Override
                    public void onNativeAdVideoPrecachingFailed(AppLovinNativeAd ad, int errorCode) {
                        LogUtil.d(TAG, "onNativeAdVideoPrecachingFailed, errorCode "
                                + errorCode);
                    }
                });
    }

    @Override
    protected View getAdView(NativeAdLayout adLayout) {
        // Reads mNativeAd directly, so this must only be called after onAdLoaded has been
        // reported.
        mNativeAdLayout = adLayout;
        mNativeAdLayout.setTitle(mNativeAd.getTitle());
        mNativeAdLayout.setSubTitle(mNativeAd.getCaptionText());
        mNativeAdLayout.setBody(mNativeAd.getDescriptionText());
        mNativeAdLayout.setCallToAction(mNativeAd.getCtaText());
        mNativeAdLayout.setIcon(mNativeAd.getIconUrl());
        // A media view is built only when the layout provides a slot for it.
        if (adLayout.hasMediaViewLayout()) {
            createMediaView();
            adLayout.setMediaView(mMediaView);
        }
        mNativeAdLayout.setRating(mNativeAd.getStarRating());

        mInteractionTracker = new InteractionTracker();
        mInteractionTracker.trackImpression(mNativeAdLayout.getRootLayout(),
                new SimpleImpressionListener() {
                    @Override
                    public void onImpression() {
                        LogUtil.d(TAG, "AppLovinNativeAd trackImpression");
                        // When the shared tracker sees the impression, AppLovin's impression
                        // postback is sent and shown is reported without waiting for it; the
                        // postback result is only logged.
                        mNativeAd.trackImpression(new AppLovinPostbackListener() {
                            @Override
                            public void onPostbackSuccess(String url) {
                                LogUtil.d(TAG, "onPostbackSuccess: " + url);
                            }

                            @Override
                            public void onPostbackFailure(String url, int errorCode) {
                                LogUtil.d(TAG, "onPostbackFailure, errorCode: "
                                        + errorCode + ", url: " + url);
                            }
                        });
                        getAdListener().onAdShown();
                    }

                    @Override
                    public void onVisible() {
                        // Goes on only when a media view exists and has been detached from the
                        // layout; otherwise nothing changes.
                        if (mMediaView == null || !mMediaView.isDetached()) {
                            return;
                        }

                        LogUtil.d(TAG, "onVisible: createMediaView");
                        // keep the mute state of the detached media view
                        mLastMuteState = mMediaView.getCardState().getMuteState();
                        createMediaView();
                        mNativeAdLayout.setMediaView(mMediaView);
                        // The replacement view's clickable parts get the same click handling as
                        // the rest of the ad.
                        mInteractionTracker.trackClick(mMediaView.getClickableView(),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Tracker.onClick(v);
                                        mNativeAd.launchClickTarget(mContext);
                                        getAdListener().onAdClicked();
                                    }
                                });
                    }


                });
        List<View> interactiveViewList = mNativeAdLayout.getInteractiveViewList();
        if (mMediaView != null) {
            // The media slot container is swapped for the media view's own clickable views, so a
            // click inside the card is tracked on those views.
            interactiveViewList.remove(mNativeAdLayout.getMediaViewLayout());
            interactiveViewList.addAll(mMediaView.getClickableView());
        }
        mInteractionTracker.trackClick(interactiveViewList,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click is first recorded with the app-log tracker, then AppLovin
                        // opens the click target, and then the shared listener is told of the
                        // click.
                        Tracker.onClick(v);
                        mNativeAd.launchClickTarget(mContext);
                        getAdListener().onAdClicked();
                    }
                });
        return mNativeAdLayout.getRootLayout();
    }

    private void createMediaView() {
        mMediaView = new InlineCarouselCardMediaView(mContext);
        mMediaView.setAd(mNativeAd);
        InlineCarouselCardState state = new InlineCarouselCardState();
        // A carried-over mute state wins unless it is missing or UNSPECIFIED. Otherwise the ad
        // config decides; for example, isMuted true gives MUTED.
        if (mLastMuteState != null && mLastMuteState != InlineCarouselCardState.MuteState.UNSPECIFIED) {
            state.setMuteState(mLastMuteState);
        } else {
            AppLovinNativeConfig appLovinNativeConfig =
                    getNetworkConfigOrGlobal(AppLovinNativeConfig.class);
            LogUtil.d(TAG, appLovinNativeConfig != null ? "Has AppLovinNativeConfig"
                    : "Don't Has AppLovinNativeConfig");
            boolean isMuted = getAdConfig().isMuted();
            LogUtil.d(TAG, "AdConfig Muted: " + isMuted);
            state.setMuteState(isMuted ?
                    InlineCarouselCardState.MuteState.MUTED
                    : InlineCarouselCardState.MuteState.UNMUTED);
        }
        mMediaView.setCardState(state);
        mMediaView.setSdk(AppLovinSdk.getInstance(mContext));
        // The card gets a handler on the main looper for its UI work, and every setting is applied
        // before setUpView and autoplayVideo are called.
        mMediaView.setUiHandler(new Handler(Looper.getMainLooper()));
        mMediaView.setUpView();
        mMediaView.autoplayVideo();
    }

    @Override
    protected NativeData getNativeData() {
        NativeData nativeData = new NativeData();
        // Content info comes from mNativeAd, so this also needs a loaded ad.
        AppLovinNativeHelper.fillAdContentInfo(nativeData, mNativeAd);
        return nativeData;
    }

    @Override
    protected void destroy() {

    }

    @Override
    public String getMediationVersion() {
        return "9.14.1.0";
    }
}
