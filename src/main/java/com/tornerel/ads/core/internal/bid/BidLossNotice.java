package com.tornerel.ads.core.internal.bid;

/**
 * Tells a bidder that another ad was shown.
 */
public class BidLossNotice {
}
