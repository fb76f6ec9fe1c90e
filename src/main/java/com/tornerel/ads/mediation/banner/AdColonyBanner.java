/*
 * Adapts AdColony banner ads to the CustomBanner contract: the constructor reads the zone id from
 * the line item's server extras, starts the AdColony helper and builds one view listener, and
 * loadAd passes that listener to AdColony.requestAdView. The listener reports fill or no-fill only
 * while a request is pending for this banner's zone, and keeps the filled view in mAdView. It
 * forwards clicks and closes only for that same view. getAdView and destroy act on mAdView, which
 * stays null until a fill arrives.
 */
package com.tornerel.ads.mediation.banner;

import android.content.Context;
import android.view.View;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyZone;
import com.tornerel.ads.core.api.ad.track.InteractionTracker;
import com.tornerel.ads.core.api.ad.track.SimpleImpressionListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.mediation.helper.AdColonyHelper;

public class AdColonyBanner extends CustomBanner {
    private ILineItem mLineItem;
    private AdColonyAdView mAdView;
    private String mZoneId;
    /**
     * True from a request until the first matching fill or no-fill; callbacks that arrive while it
     * is false are ignored.
     */
    private boolean mIsLoading;
    private AdColonyAdViewListener mListener;

    public AdColonyBanner(Context context, final ILineItem lineItem) {
        super(context, lineItem);
        mLineItem = lineItem;
        mZoneId = AdColonyHelper.getZoneId(lineItem.getServerExtras());
        AdColonyHelper.init(context, lineItem.getServerExtras());
        mListener = new AdColonyAdViewListener() {
            @Override
            public void onRequestFilled(AdColonyAdView ad) {
                // Both checks matter: a fill for another zone, or a second fill after this one,
                // leaves state and the outer listener untouched. The flag is cleared first, so a
                // repeated callback is dropped.
                if (mIsLoading && mZoneId.equals(ad.getZoneId())) {
                    LogUtil.d(TAG, "onRequestFilled");
                    mIsLoading = false;
                    mAdView = ad;
                    getAdListener().onAdLoaded();
                    // The impression is tracked on the filled view itself, so onAdShown comes from
                    // the tracker, not from an AdColony callback.
                    InteractionTracker tracker = new InteractionTracker();
                    tracker.trackImpression(mAdView, new SimpleImpressionListener() {
                        @Override
                        public void onImpression() {
                            LogUtil.d(TAG, "onImpression");
                            getAdListener().onAdShown();
                        }
                    });
                }
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                // zone may be null, so it is checked before its id is read.
                if (mIsLoading && zone != null && mZoneId.equals(zone.getZoneID())) {
                    mIsLoading = false;
                    LogUtil.d(TAG, "onRequestNotFilled");
                    getAdListener().onAdFailedToLoad(
                            AdError.NO_FILL().appendError("onRequestNotFilled"));
                }
            }

            @Override
            public void onClicked(AdColonyAdView ad) {
                // Identity comparison: events for any view other than the one kept at fill time
                // are ignored.
                if (mAdView == ad) {
                    LogUtil.d(TAG, "onClicked");
                    getAdListener().onAdClicked();
                }
            }

            @Override
            public void onOpened(AdColonyAdView ad) {
                if (mAdView == ad) {
                    LogUtil.d(TAG, "onOpened");
                }
            }

            @Override
            public void onLeftApplication(AdColonyAdView ad) {
                if (mAdView == ad) {
                    LogUtil.d(TAG, "onLeftApplication");
                }
            }

            @Override
            public void onClosed(AdColonyAdView ad) {
                if (mAdView == ad) {
                    LogUtil.d(TAG, "onClosed");
                    getAdListener().onAdClosed();
                }
            }
        };
    }

    @Override
    protected void loadAd() {
        // Without a finished AdColony init no request is made, and the load fails at once with
        // INVALID_REQUEST.
        if (AdColonyHelper.hasInit()) {
            mIsLoading = true;
            AdColony.requestAdView(mZoneId, mListener, this.getAdSize(mLineItem.getBannerAdSize()));
        } else {
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().
                    appendError("AdColony Hasn't Init"));
        }
    }

    /**
     * Maps 300*250 to MEDIUM_RECTANGLE and 728*90 to LEADERBOARD; every other BannerAdSize, e.g.
     * 320*100, falls back to BANNER.
     */
    private AdColonyAdSize getAdSize(BannerAdSize adSize) {
        switch (adSize) {
            case BANNER_300_250:
                return AdColonyAdSize.MEDIUM_RECTANGLE;
            case BANNER_728_90:
                return AdColonyAdSize.LEADERBOARD;
            default:
                return AdColonyAdSize.BANNER;
        }
    }

    @Override
    public View getAdView() {
        return mAdView;
    }

    @Override
    protected void destroy() {
        // Null until a fill arrives, so destroying before a fill or after a no-fill does nothing.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public String getMediationVersion() {
        return "4.2.2.0";
    }
}
