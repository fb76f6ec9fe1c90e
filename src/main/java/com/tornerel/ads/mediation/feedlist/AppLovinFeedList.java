/*
 * Wraps the AppLovin native ad service as a feed list that holds one ad. loadAd checks for the SDK
 * key metadata, applies GDPR consent and waits for SDK initialization before it asks for the next
 * ad. The load listener keeps only the first returned ad in mNativeAd, reports it as loaded, then
 * precaches its images and video. getFeedList wraps that ad in a new Feed kept in mFeed, and the
 * impression and click callbacks set up in getView report that Feed. getView fills the layout and,
 * when the layout has a media slot, builds a carousel media view; if that view later becomes
 * detached, it is rebuilt when the layout becomes visible and keeps its last mute state.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.nativeAds.AppLovinNativeAdPrecacheListener;
import com.applovin.sdk.AppLovinPostbackListener;
import com.applovin.sdk.AppLovinSdk;
import com.bytedance.applog.tracker.Tracker;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.ad.track.InteractionTracker;
import com.tornerel.ads.core.api.ad.track.SimpleImpressionListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.mediation.helper.AppLovinHelper;
import com.tornerel.ads.mediation.helper.AppLovinNativeHelper;
import com.tornerel.ads.mediation.nativead.mediaview.InlineCarouselCardMediaView;
import com.tornerel.ads.mediation.nativead.mediaview.InlineCarouselCardState;
import com.tornerel.ads.mediation.networkconfig.AppLovinNativeConfig;

import java.util.ArrayList;
import java.util.List;

public class AppLovinFeedList extends CustomFeedList<AppLovinNativeAd> {
    /**
     * The single ad kept from the last successful load; getFeedList, createMediaView and
     * getFeedData all read it, so they need a completed load first.
     */
    private AppLovinNativeAd mNativeAd;
    /**
     * Feed built by the latest getFeedList call; the impression and click callbacks report this
     * object, so it is null if they fire before getFeedList has run.
     */
    private Feed<AppLovinNativeAd> mFeed;
    private Context mContext;
    private AppLovinNativeAdLoadListener mListener;
    private NativeAdLayout mNativeAdLayout;

    private InlineCarouselCardMediaView mMediaView;
    /**
     * Mute state saved from a detached media view, so the replacement built in onVisible keeps
     * that state instead of the configured default.
     */
    private InlineCarouselCardState.MuteState mLastMuteState;
    /**
     * Tracker from the latest getView; onVisible also uses it to attach click handling to a
     * rebuilt media view.
     */
    private InteractionTracker mInteractionTracker;

    public AppLovinFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        AppLovinHelper.init(context);

        // Built once in the constructor and reused by every loadNextAd call that loadAd makes.
        mListener = new AppLovinNativeAdLoadListener() {
            @Override
            public void onNativeAdsLoaded(List<AppLovinNativeAd> resultList) {
                // A null or empty result is reported as an internal-error failure rather than a
                // no-fill.
                if (resultList == null || resultList.isEmpty()) {
                    getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR()
                            .appendError("onNativeAdsLoaded But resultList is Null Or Empty"));
                    return;
                }

                LogUtil.d(TAG, "onNativeAdsLoaded Count: " + resultList.size());
                // 只保存第一个 Ad
                mNativeAd = resultList.get(0);
                getFeedAdListener().onAdLoaded();
                // Precaching starts only after onAdLoaded has been reported, so the ad can be
                // shown before its images or video are cached; precache results are only logged.
                preCacheResources(mNativeAd);
            }

            @Override
            public void onNativeAdsFailedToLoad(int errorCode) {
                LogUtil.d(TAG, "onNativeAdsFailedToLoad, errorCode is " + errorCode);
                getFeedAdListener().onAdFailedToLoad(AppLovinHelper.getAdError(errorCode));
            }
        };
    }

    @Override
    protected void loadAd() {
        // Without the SDK key in the app metadata, the load fails at once and no request reaches
        // the SDK.
        if (!AppLovinHelper.hasAppLovinKeyMetaData(mContext)) {
            getFeedAdListener().onAdFailedToLoad(AppLovinHelper.getAppLovinKeyNotSetError());
            return;
        }
        AppLovinHelper.setGdprConsent(mContext);

        // The request is deferred to the SDK initialization callback, which then fetches the next
        // ad using the shared mListener.
        AppLovinHelper.registerInitListener(
                new AppLovinHelper.SdkInitializationListener() {
                    @Override
                    public void onSdkInitialized() {
                        AppLovinSdk.getInstance(mContext).getNativeAdService()
                                .loadNextAd(mListener);
                    }
                });
    }

    private void preCacheResources(AppLovinNativeAd nativeAd) {
        AppLovinNativeAdPrecacheListener adPrecacheListener = new AppLovinNativeAdPrecacheListener() {
            @Override
            public void onNativeAdImagesPrecached(AppLovinNativeAd appLovinNativeAd) {
                LogUtil.d(TAG, "onNativeAdImagesPrecached");
            }

            @Override
            public void onNativeAdVideoPreceached(AppLovinNativeAd appLovinNativeAd) {
                LogUtil.d(TAG, "onNativeAdVideoPreceached");
            }

            @Override
            public void onNativeAdImagePrecachingFailed(AppLovinNativeAd appLovinNativeAd, int errorCode) {
                LogUtil.d(TAG, "onNativeAdImagePrecachingFailed, errorCode " + errorCode);
            }

            @Override
            public void onNativeAdVideoPrecachingFailed(AppLovinNativeAd appLovinNativeAd, int errorCode) {
                LogUtil.d(TAG, "onNativeAdVideoPrecachingFailed, errorCode " + errorCode);
            }
        };

        AppLovinSdk.getInstance(mContext).getNativeAdService().precacheResources(nativeAd, adPrecacheListener);
    }


    @Override
    public List<Feed<AppLovinNativeAd>> getFeedList() {
        // Always returns a one-element list; each call replaces mFeed with a new Feed, so later
        // callbacks report the Feed from the most recent call.
        List<Feed<AppLovinNativeAd>> feedList = new ArrayList<>();
        mFeed = new Feed<>(this, mNativeAd);
        feedList.add(mFeed);
        return feedList;
    }

    @Override
    protected View getView(@NonNull final AppLovinNativeAd nativeAd, FeedType feedType, NativeAdLayout nativeAdLayout) {
        // Kept so that onVisible can put a rebuilt media view into this same layout.
        mNativeAdLayout = nativeAdLayout;
        nativeAdLayout.setTitle(nativeAd.getTitle());
        nativeAdLayout.setSubTitle(nativeAd.getCaptionText());
        nativeAdLayout.setBody(nativeAd.getDescriptionText());
        nativeAdLayout.setCallToAction(nativeAd.getCtaText());
        nativeAdLayout.setIcon(nativeAd.getIconUrl());
        // A media view is created only for layouts with a media slot; otherwise no new view is
        // built in this call.
        if (nativeAdLayout.hasMediaViewLayout()) {
            createMediaView();
            nativeAdLayout.setMediaView(mMediaView);
        }
        nativeAdLayout.setRating(nativeAd.getStarRating());

        mInteractionTracker = new InteractionTracker();
        // On impression, the ad's own impression postback is sent and only its outcome is logged,
        // then the feed listener gets onAdShown with mFeed.
        mInteractionTracker.trackImpression(nativeAdLayout.getRootLayout(), new SimpleImpressionListener() {
            @Override
            public void onImpression() {
                LogUtil.d(TAG, "AppLovinNativeAd trackImpression");
                nativeAd.trackImpression(new AppLovinPostbackListener() {
                    @Override
                    public void onPostbackSuccess(String url) {
                        LogUtil.d(TAG, "onPostbackSuccess: " + url);
                    }

                    @Override
                    public void onPostbackFailure(String url, int errorCode) {
                        LogUtil.d(TAG, "onPostbackFailure, errorCode: " + errorCode + ", url: " + url);
                    }
                });
                getFeedAdListener().onAdShown(mFeed);
            }

            @Override
            public void onVisible() {
                // A detached media view is replaced. Its mute state is saved first so
                // createMediaView reuses it. The new view goes into the same layout, and its
                // clickable views get the same click handling as the rest of the layout.
                if (mMediaView != null && mMediaView.isDetached()) {
                    LogUtil.d(TAG, "onVisible: createMediaView");
                    mLastMuteState = mMediaView.getCardState().getMuteState();
                    createMediaView();
                    mNativeAdLayout.setMediaView(mMediaView);
                    mInteractionTracker.trackClick(mMediaView.getClickableView(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tracker.onClick(v);
                            nativeAd.launchClickTarget(mContext);
                            getFeedAdListener().onAdClicked(mFeed);
                        }
                    });
                }
            }
        });

        // The media slot container is taken out of the clickable views and the media view's own
        // clickable views are added in its place, so clicks in the media area go through those
        // views.
        List<View> clickables = nativeAdLayout.getInteractiveViewList();
        if (mMediaView != null) {
            clickables.remove(nativeAdLayout.getMediaViewLayout());
            clickables.addAll(mMediaView.getClickableView());
        }

        // Every tracked click passes the view to Tracker.onClick, opens the ad's click target and
        // reports onAdClicked with mFeed.
        mInteractionTracker.trackClick(clickables, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                nativeAd.launchClickTarget(mContext);
                getFeedAdListener().onAdClicked(mFeed);
            }
        });
        return nativeAdLayout.getRootLayout();
    }

    /**
     * Builds a fresh media view for mNativeAd and replaces mMediaView with it.
     */
    private void createMediaView() {
        mMediaView = new InlineCarouselCardMediaView(mContext);
        mMediaView.setAd(mNativeAd);

        InlineCarouselCardState cardState = new InlineCarouselCardState();
        // A saved mute state other than UNSPECIFIED takes priority; otherwise the ad config's
        // muted flag chooses MUTED or UNMUTED. For example, with the config muted, the first build
        // starts MUTED, but a view detached while UNMUTED is rebuilt UNMUTED.
        if (mLastMuteState != null && mLastMuteState != InlineCarouselCardState.MuteState.UNSPECIFIED) {
            cardState.setMuteState(mLastMuteState);
        } else {
            // The network config is fetched only to log whether it exists; none of its values are
            // used here.
            AppLovinNativeConfig config = getNetworkConfigOrGlobal(AppLovinNativeConfig.class);
            LogUtil.d(TAG, config != null ? "Has AppLovinNativeConfig" : "Don't Has AppLovinNativeConfig");

            boolean muted = getAdConfig().isMuted();
            LogUtil.d(TAG, "AdConfig Muted: " + muted);

            cardState.setMuteState(muted ? InlineCarouselCardState.MuteState.MUTED :
                    InlineCarouselCardState.MuteState.UNMUTED);
        }

        mMediaView.setCardState(cardState);
        mMediaView.setSdk(AppLovinSdk.getInstance(mContext));
        // The handler is bound to the main looper.
        mMediaView.setUiHandler(new Handler(Looper.getMainLooper()));
        mMediaView.setUpView();
        mMediaView.autoplayVideo();
    }

    @Override
    protected void destroy() {

    }

    @Override
    public String getMediationVersion() {
        return "9.14.1.0";
    }

    @Override
    protected FeedData getFeedData(AppLovinNativeAd ad) {
        FeedData feedData = new FeedData();
        // Content info is read from the stored mNativeAd, the single ad this list holds.
        AppLovinNativeHelper.fillAdContentInfo(feedData, mNativeAd);
        return feedData;
    }
}
