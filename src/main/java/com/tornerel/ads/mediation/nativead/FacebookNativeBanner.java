/*
 * Reuses all of FacebookNormalNative's loading, bidding and binding, replacing only its two
 * factory hooks so the ad is a NativeBannerAd bid in the NATIVE_BANNER format. As it is not a
 * NativeAd, getFeedType gives UNKNOWN and the layout gets no media view.
 */
package com.tornerel.ads.mediation.nativead;

import android.content.Context;

import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeBannerAd;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.listener.HeaderBiddingListener;
import com.tornerel.ads.core.api.model.ILineItem;

/**
 * Facebook native banner ad (native_mode 1): texts and an icon, no media.
 */
public class FacebookNativeBanner extends FacebookNormalNative {

    public FacebookNativeBanner(Context context, ILineItem lineItem, AdListener adListener,
                                HeaderBiddingListener headerBiddingListener) {
        super(context, lineItem, adListener, headerBiddingListener);
    }

    @Override
    protected NativeAdBase createNativeAd(Context context, String placementId) {
        return new NativeBannerAd(context, placementId);
    }

    @Override
    protected FacebookAdBidFormat getBidFormat() {
        return FacebookAdBidFormat.NATIVE_BANNER;
    }
}
