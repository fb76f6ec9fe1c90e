// Stand-in for the Facebook bidding kit, which is not to be had here: a plain local replacement
// with only the members the bid helpers use. A bidder bids only when a test has set a price.
package com.facebook.biddingkit.applovin;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.gen.AppLovinAdFormat;

public class AppLovinBidder extends Bidder {
    private AppLovinBidder(String token) {
        super("APPLOVIN_BIDDER", null, token);
    }

    public static class Builder {
        private final String token;

        public Builder(String appPackage, String platform, AppLovinAdFormat format, String token) {
            this.token = token;
        }

        public Bidder build() {
            return new AppLovinBidder(token);
        }
    }
}
