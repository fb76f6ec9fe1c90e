// Stand-in for the Facebook bidding kit, which is not to be had here: a plain local replacement
// with only the members the bid helpers use. A bidder bids only when a test has set a price.
package com.facebook.biddingkit.facebook;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;

public class FacebookBidder extends Bidder {
    private FacebookBidder(String placementId, String token) {
        super("FACEBOOK_BIDDER", placementId, token);
    }

    public static class Builder {
        private final String placementId;
        private final String token;

        public Builder(String appId, String placementId, FacebookAdBidFormat format, String token) {
            this.placementId = placementId;
            this.token = token;
        }

        public Builder setTestMode(boolean testMode) {
            return this;
        }

        public Bidder build() {
            return new FacebookBidder(placementId, token);
        }
    }
}
