/*
 * Adapts an AdColony interstitial to the CustomInterstitial contract. The constructor reads the
 * zone id from the line item's server extras, starts AdColonyHelper initialisation and builds one
 * listener that every request reuses. loadAd asks AdColony for an interstitial in that zone, and
 * the listener reports the result to getAdListener() only while mIsLoading is set and the zone
 * matches. The filled ad is kept in mInterstitial, which isReady, show and destroy use. Display,
 * click and close callbacks forward only for that same ad object.
 */
package com.tornerel.ads.mediation.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.mediation.helper.AdColonyHelper;

public class AdColonyInterstitial extends CustomInterstitial {
    private AdColonyInterstitialListener mListener;
    private com.adcolony.sdk.AdColonyInterstitial mInterstitial;
    private String mZoneId;
    /**
     * True from loadAd's request until the first matching filled or not-filled callback, so a late
     * or repeated callback cannot report a second result for one request.
     */
    private boolean mIsLoading;
    public AdColonyInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mZoneId = AdColonyHelper.getZoneId(lineItem.getServerExtras());
        AdColonyHelper.init(context, lineItem.getServerExtras());
        mListener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(com.adcolony.sdk.AdColonyInterstitial adColonyInterstitial) {
                // The zone check skips fills for other zones, since each fill carries its own zone
                // id. mZoneId is dereferenced here, so it must be non-null by the time a fill
                // arrives.
                if (mIsLoading && mZoneId.equals(adColonyInterstitial.getZoneID())) {
                    LogUtil.d(TAG, "onRequestFilled");
                    mIsLoading = false;
                    mInterstitial = adColonyInterstitial;
                    getAdListener().onAdLoaded();
                }
            }

            @Override
            public void onOpened(com.adcolony.sdk.AdColonyInterstitial adColonyInterstitial) {
                // The identity comparison ties events to the ad this instance stored. Events for
                // an ad held elsewhere, or arriving before any fill, are ignored.
                if (mInterstitial == adColonyInterstitial) {
                    LogUtil.d(TAG, "onOpened");
                    getAdListener().onAdShown();
                }
            }

            @Override
            public void onLeftApplication(com.adcolony.sdk.AdColonyInterstitial adColonyInterstitial) {
                if (mInterstitial == adColonyInterstitial) {
                    LogUtil.d(TAG, "onLeftApplication");
                }
            }

            @Override
            public void onClicked(com.adcolony.sdk.AdColonyInterstitial adColonyInterstitial) {
                if (mInterstitial == adColonyInterstitial) {
                    LogUtil.d(TAG, "onClicked");
                    getAdListener().onAdClicked();
                }
            }

            @Override
            public void onClosed(com.adcolony.sdk.AdColonyInterstitial adColonyInterstitial) {
                if (mInterstitial == adColonyInterstitial) {
                    LogUtil.d(TAG, "onClosed");
                    getAdListener().onAdClosed();
                }
            }

            @Override
            public void onRequestNotFilled(AdColonyZone adColonyZone) {
                // A null zone fails this check, and the callback is dropped without being
                // reported.
                if (mIsLoading && adColonyZone != null && mZoneId.equals(adColonyZone.getZoneID())) {
                    mIsLoading = false;
                    LogUtil.d(TAG, "onRequestNotFilled");
                    getAdListener().onAdFailedToLoad(AdError.NO_FILL().appendError("onRequestNotFilled"));
                }
            }

            @Override
            public void onExpiring(com.adcolony.sdk.AdColonyInterstitial ad) {
                if (mInterstitial == ad) {
                    LogUtil.d(TAG, "onExpiring");
                }
            }
        };
    }

    @Override
    protected void loadAd() {
        // If helper initialisation has not finished, the load is refused at once as an invalid
        // request rather than queued.
        if (AdColonyHelper.hasInit()) {
            mIsLoading = true;
            AdColony.requestInterstitial(mZoneId, mListener);
        } else {
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("AdColony Hasn't Init"));
        }
    }

    @Override
    protected boolean isReady() {
        // An expired ad counts as not ready even though it is still held. Only a later fill
        // replaces it.
        if (mInterstitial != null && !mInterstitial.isExpired()) {
            return true;
        }
        return false;
    }

    @Override
    protected void show(@Nullable Activity activity) {
        mInterstitial.show();
    }

    @Override
    protected void destroy() {
        if (mInterstitial != null) {
            mInterstitial.destroy();
        }
    }

    @Override
    public String getMediationVersion() {
        return "4.2.2.0";
    }
}
