/*
 * Runs all of FacebookNativeFeedList's loading, bidding and binding, changing only the two factory
 * hooks so each ad is a NativeBannerAd bid as NATIVE_BANNER. Because these ads are not NativeAd,
 * the parent gives them FeedType.UNKNOWN and the layout helper adds no media view.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;

import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeBannerAd;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.listener.HeaderBiddingListener;
import com.tornerel.ads.core.api.model.ILineItem;

/**
 * Facebook native banner feed list (feedlist_mode 1): each feed has texts and an icon, no media.
 */
public class FacebookNativeBannerFeedList extends FacebookNativeFeedList {

    public FacebookNativeBannerFeedList(Context context, ILineItem lineItem, FeedAdListener feedAdListener,
                                        HeaderBiddingListener headerBiddingListener) {
        super(context, lineItem, feedAdListener, headerBiddingListener);
    }

    @Override
    protected NativeAdBase createNativeAd(Context context, String placementId) {
        // Called once per ad of each load, with either the bid's placement or the placement from
        // the server extras.
        return new NativeBannerAd(context, placementId);
    }

    @Override
    protected FacebookAdBidFormat getBidFormat() {
        return FacebookAdBidFormat.NATIVE_BANNER;
    }
}
