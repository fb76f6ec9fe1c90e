package com.tornerel.ads.mediation.helper;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

/**
 * The bidding kit's view of one entry of the waterfall: a bid, its price in cents and its name.
 */
public class WaterfallEntryImpl implements WaterfallEntry {
    /**
     * Immutable; the price is kept in cents as given, not the eCPM the bid listener hears.
     */
    private final Bid mBid;
    private final double mCpmCents;
    private final String mEntryName;

    public WaterfallEntryImpl(Bid bid, double cpmCents, String entryName) {
        mBid = bid;
        mCpmCents = cpmCents;
        mEntryName = entryName;
    }

    @Override
    public Bid getBid() {
        return mBid;
    }

    @Override
    public double getCPMCents() {
        return mCpmCents;
    }

    @Override
    public String getEntryName() {
        return mEntryName;
    }
}
