/*
 * Runs AppLovin header bidding through the Facebook bidding kit on a shared cached thread pool and
 * later reports auction outcomes to the bidder. doHeaderBidding fetches an AppLovin bid token,
 * builds a bidder and requests a bid under a random auction id. It hands the result both to a
 * BidSuccessCallback and to the header-bidding listener. The caller keeps the BidResponse and
 * later passes it to notifyWin together with the win notice. init sets up the bidding kit, with
 * debug mode taken from the AppLovin network setting.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.biddingkit.applovin.AppLovinBidder;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.gen.AppLovinAdFormat;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.utils.RandomString;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.HeaderBiddingListener;
import com.tornerel.ads.core.api.listener.HeaderBiddingResponse;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppLovinBidHelper {

  private static final String TAG = "AppLovinBidHelper";

  public interface BidSuccessCallback {
    void onSuccess(BidResponse bidResponse);
  }

  /**
   * Read-only view over its Builder's fields. Setter calls made later on the same Builder show
   * through, because the fields are read from the Builder and not copied.
   */
  public static class BidResponse {
    private Builder mBuilder;

    private BidResponse(Builder builder) {
      mBuilder = builder;
    }

    public static Builder Builder() {
      return new Builder();
    }

    public AppLovinBidder getBidder() {
      return mBuilder.mBidder;
    }

    public Bid getBid() {
      return mBuilder.mBid;
    }

    public String getAuctionId() {
      return mBuilder.mAuctionId;
    }

    public static class Builder {
      private AppLovinBidder mBidder;
      private Bid mBid;
      private String mAuctionId;

      private Builder() {
      }

      public Builder setBidder(AppLovinBidder bidder) {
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
   * Shared by bid requests and win notices, so their work and any callbacks run on pool threads,
   * not on the caller's thread.
   */
  private static ExecutorService mThreadPool = Executors.newCachedThreadPool();

  public static void init(Context context) {
    BiddingKit.init(context.getApplicationContext());
    BiddingKit.setDebugBuild(AppLovinHelper.isDebugMode());
  }

  public static void doHeaderBidding(final Context context,
                                     final AppLovinAdFormat format,
                                     final HeaderBiddingListener listener,
                                     final BidSuccessCallback callback) {
    // Runs on the pool, so listener and callback are invoked on a pool thread.
    mThreadPool.execute(new Runnable() {
      @Override
      public void run() {
        String biddingToken = AppLovinSdk.getInstance(context.getApplicationContext())
            .getAdService()
            .getBidToken();
        AppLovinBidder appLovinBidder = (AppLovinBidder) new AppLovinBidder.Builder(
            context.getPackageName(),
            "Android",
            format,
            biddingToken).build();
        // A fresh auction id for each request; it is kept in the response so the later win notice
        // names the same auction.
        String auctionId = RandomString.get();
        Bid bid = appLovinBidder.requestBid(auctionId);
        if (bid != null) {
          // The callback gets the response before the listener hears of success, so the caller
          // already holds what notifyWin needs. eCPM is the bid price divided by 100, e.g. a price
          // of 250 gives 2.5.
          callback.onSuccess(BidResponse.Builder()
                                 .setBidder(appLovinBidder)
                                 .setBid(bid)
                                 .setAuctionId(auctionId)
                                 .build());
          listener.onBidSuccess(HeaderBiddingResponse.Builder()
                                    .setECPM(bid.getPrice() / 100d)
                                    .build());
        } else {
          // A null bid is reported as no fill.
          listener.onBidFailed(AdError.NO_FILL().appendError("Request Bid Failed"));
        }
      }
    });
  }

  /**
   * Does nothing for a null response. Otherwise it sends a display-win or bid-win notice on the
   * pool according to the win type, and a type without a case sends nothing. Any exception or
   * error from the bidder is printed and dropped.
   */
  public static void notifyWin(final BidResponse bidResponse,
                               final BidWinNotice bidWinNotice) {
    if (bidResponse != null) {
      mThreadPool.execute(new Runnable() {
        @Override
        public void run() {
          WaterfallEntryImpl waterfallEntry = new WaterfallEntryImpl(
              bidResponse.getBid(),
              bidResponse.getBid().getPrice(),
              bidResponse.getBid().getBidderName()
          );
          switch (bidWinNotice.getWinType()) {
            case SHOW:
              try {
                LogUtil.d(TAG, "notifyDisplayWinner");
                bidResponse.getBidder().notifyDisplayWinner("", waterfallEntry, bidResponse.getAuctionId());
              } catch (Exception | Error e) {
                e.printStackTrace();
              }
              break;
            case BID:
              try {
                LogUtil.d(TAG, "notifyBidderWinner");
                bidResponse.getBidder().notifyBidderWinner("", waterfallEntry, bidResponse.getAuctionId());
              } catch (Exception | Error e) {
                e.printStackTrace();
              }
              break;
          }
        }
      });
    }
  }
}
