/*
 * Runs Facebook header bidding, and the win and loss notices that follow, as tasks on one cached
 * thread pool. doHeaderBidding builds a bidder from the line item's server extras and requests a
 * bid under a fresh auction id. On a bid, it hands a BidResponse to the caller's callback before
 * telling the listener. notifyWin and notifyLoss later reuse that same bidder, bid and auction id.
 * The Facebook native ad classes call init from their constructors for header-bidding line items.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;

import com.facebook.ads.BidderTokenProvider;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.facebook.FacebookBidder;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.facebook.biddingkit.utils.RandomString;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.HeaderBiddingListener;
import com.tornerel.ads.core.api.listener.HeaderBiddingResponse;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs Facebook header bidding through the bidding kit on a shared background pool.
 */
public class FacebookBidHelper {

  private static final String TAG = "FacebookBidHelper";
  /**
   * The winner name a losing bidder hears: an ad of the mediation was shown instead.
   */
  private static final String MEDIATION_WINNER = "mediation";

  public interface BidSuccessCallback {
    void onSuccess(BidResponse bidResponse);
  }

  /**
   * Keeps the bidder, bid and auction id of one auction so the later notices refer to the same
   * auction; the getters read through the builder that made it.
   */
  public static class BidResponse {
    private Builder mBuilder;

    private BidResponse(Builder builder) {
      mBuilder = builder;
    }

    public static Builder Builder() {
      return new Builder();
    }

    public FacebookBidder getBidder() {
      return mBuilder.mBidder;
    }

    public Bid getBid() {
      return mBuilder.mBid;
    }

    public String getAuctionId() {
      return mBuilder.mAuctionId;
    }

    public static class Builder {
      private FacebookBidder mBidder;
      private Bid mBid;
      private String mAuctionId;

      private Builder() {
      }

      public Builder setBidder(FacebookBidder bidder) {
        mBidder = bidder;
        return this;
      }

      public Builder setBid(Bid bid) {
        mBid = bid;
        return this;
      }

      public Builder setAuctionId(String auctionId) {
        mAuctionId = auctionId;
        return this;
      }

      public BidResponse build() {
        return new BidResponse(this);
      }
    }
  }

  /**
   * A cached pool reuses idle threads and grows as needed, so bids and notices can run at the same
   * time.
   */
  private static ExecutorService mThreadPool = Executors.newCachedThreadPool();

  public static void init(Context context) {
    BiddingKit.init(context.getApplicationContext());
    BiddingKit.setDebugBuild(FacebookHelper.isDebugMode());
  }

  /**
   * Bids for the line item's placement on a pool thread; the callback hears the response before
   * the listener hears of success.
   */
  public static void doHeaderBidding(final Context context,
                                     final ILineItem lineItem,
                                     final FacebookAdBidFormat format,
                                     final HeaderBiddingListener listener,
                                     final BidSuccessCallback callback) {
    mThreadPool.execute(new Runnable() {
      @Override
      public void run() {
        String biddingToken = BidderTokenProvider.getBidderToken(context.getApplicationContext());
        // The app id and the placement id both come from the line item's server extras; test mode
        // follows FacebookHelper.
        FacebookBidder facebookBidder = (FacebookBidder) new FacebookBidder.Builder(
            FacebookHelper.getAppId(lineItem.getServerExtras()),
            FacebookHelper.getPlacementId(lineItem.getServerExtras()),
            format,
            biddingToken).setTestMode(FacebookHelper.isTestMode()).build();
        // A new random auction id for each bid request, stored in the response for the notices.
        String auctionId = RandomString.get();
        // A null bid is reported as a no-fill failure, and no response is kept.
        Bid bid = facebookBidder.requestBid(auctionId);
        if (bid != null) {
          // The callback runs first, so the ad has stored its response before the listener hears
          // of success and may start loadAd with it.
          callback.onSuccess(BidResponse.Builder()
                                 .setBidder(facebookBidder)
                                 .setBid(bid)
                                 .setAuctionId(auctionId)
                                 .build());
          // The bid price is in cents and the eCPM is in whole units: a price of 250 gives an eCPM
          // of 2.5.
          listener.onBidSuccess(HeaderBiddingResponse.Builder()
                                    .setECPM(bid.getPrice() / 100d)
                                    .build());
        } else {
          listener.onBidFailed(AdError.NO_FILL().appendError("Request Bid Failed"));
        }
      }
    });
  }

  /**
   * The waterfall entry repeats the bid's own price in cents and the bidder's name.
   */
  private static WaterfallEntryImpl entry(BidResponse bidResponse) {
    return new WaterfallEntryImpl(bidResponse.getBid(), bidResponse.getBid().getPrice(),
        bidResponse.getBid().getBidderName());
  }

  public static void notifyWin(final BidResponse bidResponse,
                               final BidWinNotice bidWinNotice) {
    // A null response, as when no bid arrived, sends nothing.
    if (bidResponse != null) {
      mThreadPool.execute(new Runnable() {
        @Override
        public void run() {
          try {
            // SHOW sends a display-winner notice and BID a bidder-winner notice, both for this
            // bid's own entry; any other win type sends nothing.
            switch (bidWinNotice.getWinType()) {
              case SHOW:
                LogUtil.d(TAG, "notifyDisplayWinner");
                bidResponse.getBidder().notifyDisplayWinner("", entry(bidResponse), bidResponse.getAuctionId());
                break;
              case BID:
                LogUtil.d(TAG, "notifyBidderWinner");
                bidResponse.getBidder().notifyBidderWinner("", entry(bidResponse), bidResponse.getAuctionId());
                break;
            }
          } catch (Exception | Error e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Tells the bidder that another ad of the mediation was shown; nothing for a null response.
   */
  public static void notifyLoss(final BidResponse bidResponse, final BidLossNotice bidLossNotice) {
    if (bidResponse != null) {
      mThreadPool.execute(new Runnable() {
        @Override
        public void run() {
          try {
            LogUtil.d(TAG, "notifyDisplayWinner: " + MEDIATION_WINNER);
            // The entry passed is this bid's own, while the winner name is the mediation's.
            bidResponse.getBidder().notifyDisplayWinner(MEDIATION_WINNER, entry(bidResponse), bidResponse.getAuctionId());
          } catch (Exception | Error e) {
            e.printStackTrace();
          }
        }
      });
    }
  }
}
