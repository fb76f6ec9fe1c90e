package com.tornerel.ads.core.internal.bid;

/**
 * Tells a bidder that its bid was taken (BID) or that its ad was shown (SHOW).
 */
public class BidWinNotice {
    /**
     * AdLoader sends BID on a header bidding response, and SHOW when that line item's ad is shown.
     */
    public enum WinType {
        BID,
        SHOW
    }

    private final WinType winType;

    public BidWinNotice(WinType winType) {
        this.winType = winType;
    }

    public WinType getWinType() {
        return winType;
    }
}
