// Stand-in for the Facebook bidding kit, which is not to be had here: a plain local replacement
// with only the members the bid helpers use. A bidder bids only when a test has set a price.
package com.facebook.biddingkit.waterfall;

import com.facebook.biddingkit.gen.Bid;

public interface WaterfallEntry {
    Bid getBid();

    double getCPMCents();

    String getEntryName();
}
