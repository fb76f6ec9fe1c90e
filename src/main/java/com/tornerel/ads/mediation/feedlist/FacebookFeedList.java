/*
 * Multi-feed-list wrapper that chooses the concrete Facebook feed list from the line item's server
 * extras. It passes this wrapper's feed and header-bidding listeners on to the chosen list.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;

import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.base.BaseFeedList;
import com.tornerel.ads.core.custom.multi.CustomMultiFeedList;
import com.tornerel.ads.mediation.helper.FacebookHelper;

public class FacebookFeedList extends CustomMultiFeedList {

    public FacebookFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Nullable
    @Override
    protected BaseFeedList createFeedList(Context context, ILineItem lineItem) {
        BaseFeedList feedList;
        // Mode 0 builds the native feed list and mode 1 the native-banner feed list; any other
        // value returns null.
        switch (FacebookHelper.getFeedListMode(lineItem.getServerExtras())) {
            case 0:
                feedList = new FacebookNativeFeedList(context, lineItem, getFeedAdListener(), getHeaderBiddingListener());
                break;
            case 1:
                feedList = new FacebookNativeBannerFeedList(context, lineItem, getFeedAdListener(), getHeaderBiddingListener());
                break;
            default:
                feedList = null;
                break;
        }
        return feedList;
    }

    @Override
    public String getMediationVersion() {
        return "6.0.0.0";
    }
}
