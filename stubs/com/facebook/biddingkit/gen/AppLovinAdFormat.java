// Stand-in for the Facebook bidding kit, which is not to be had here: a plain local replacement
// with only the members the bid helpers use. A bidder bids only when a test has set a price.
package com.facebook.biddingkit.gen;

public enum AppLovinAdFormat {
    INTERSTITIAL,
    REWARDED_VIDEO
}
