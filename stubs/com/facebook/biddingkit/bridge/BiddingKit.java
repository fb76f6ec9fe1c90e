// Stand-in for the Facebook bidding kit, which is not to be had here: a plain local replacement
// with only the members the bid helpers use. A bidder bids only when a test has set a price.
package com.facebook.biddingkit.bridge;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BiddingKit {
    private static volatile Double bidPriceCents;
    private static final List<String> notices = Collections.synchronizedList(new ArrayList<>());

    public static void init(Context context) {
    }

    public static void setDebugBuild(boolean debugBuild) {
    }

    /** A test's own call: every bidder then bids this price, in cents; null stops bidding. */
    public static void setBidPrice(Double priceCents) {
        bidPriceCents = priceCents;
    }

    public static Double getBidPrice() {
        return bidPriceCents;
    }

    /** The winner notices the bidders were sent, as "bidder:kind:winner:auction". */
    public static List<String> getNotices() {
        return notices;
    }
}
