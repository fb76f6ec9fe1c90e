// Stand-in for the Facebook bidding kit, which is not to be had here: a plain local replacement
// with only the members the bid helpers use. A bidder bids only when a test has set a price.
package com.facebook.biddingkit.bidders;

import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

/**
 * A bidder of one network: it bids the price a test has set, else nothing, and keeps the winner
 * notices it is sent.
 */
public abstract class Bidder {
    private final String name;
    private final String placementId;
    private final String token;

    protected Bidder(String name, String placementId, String token) {
        this.name = name;
        this.placementId = placementId;
        this.token = token;
    }

    public Bid requestBid(String auctionId) {
        final Double price = BiddingKit.getBidPrice();
        if (price == null) {
            return null;
        }
        final String payload = name + ":" + auctionId + ":" + token;
        return new Bid() {
            @Override
            public double getPrice() {
                return price;
            }

            @Override
            public String getPayload() {
                return payload;
            }

            @Override
            public String getBidderName() {
                return name;
            }

            @Override
            public String getPlacementId() {
                return placementId;
            }
        };
    }

    public void notifyBidderWinner(String winnerName, WaterfallEntry entry, String auctionId) {
        BiddingKit.getNotices().add(name + ":bidder:" + winnerName + ":" + auctionId);
    }

    public void notifyDisplayWinner(String winnerName, WaterfallEntry entry, String auctionId) {
        BiddingKit.getNotices().add(name + ":display:" + winnerName + ":" + auctionId);
    }
}
