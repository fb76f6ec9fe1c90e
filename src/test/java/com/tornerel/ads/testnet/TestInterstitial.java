/*
 * An interstitial for the loader tests whose load TestNet answers, setting ready on fill. A show
 * clears ready and then, in one main-looper post, replays the whole lifecycle: shown, video start
 * and end, click, then close. As a bidder it logs each bid, win and loss into TestNet.log with its
 * line item id, so tests can check the order in which the loader calls it.
 */
package com.tornerel.ads.testnet;

import android.content.Context;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;
import com.tornerel.ads.core.api.listener.HeaderBiddingResponse;

/**
 * Overrides only show(), so a show(Activity) call reaches it through the base. A "bid" extra
 * makes it a bidder at that price.
 */
public class TestInterstitial extends CustomInterstitial {
    private final ILineItem lineItem;
    private boolean ready;

    public TestInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
        this.lineItem = lineItem;
    }

    @Override
    protected void loadAd() {
        TestNet.answer(lineItem, () -> ready = true, getAdListener());
    }

    @Override
    protected boolean isReady() {
        return ready;
    }

    @Override
    protected void headerBidding() {
        TestNet.log.add("bid:" + TestNet.id(lineItem));
        // Needs a numeric bid extra; for example "2.5" bids an eCPM of 2.5.
        double price = Double.parseDouble(lineItem.getServerExtras().get("bid"));
        // The bid is answered on a new thread, not the main looper, so the header-bidding listener
        // hears it off the caller's thread.
        new Thread(() -> getHeaderBiddingListener().onBidSuccess(
                HeaderBiddingResponse.Builder().setECPM(price).build())).start();
    }

    @Override
    protected void notifyHeaderBiddingWin(BidWinNotice notice) {
        TestNet.log.add("win:" + notice.getWinType() + ":" + TestNet.id(lineItem));
    }

    @Override
    protected void notifyHeaderBiddingLoss(BidLossNotice notice) {
        TestNet.log.add("loss:" + TestNet.id(lineItem));
    }

    @Override
    protected void show() {
        // Cleared before the post, so isReady is already false when show returns, before any
        // callback has run.
        ready = false;
        TestNet.handler.post(() -> {
            getAdListener().onAdShown();
            getInterstitialAdListener().onVideoStarted();
            getInterstitialAdListener().onVideoCompleted();
            getAdListener().onAdClicked();
            getAdListener().onAdClosed();
        });
    }

    @Override
    protected void destroy() {
    }

    @Override
    public String getMediationVersion() {
        return "1.2.3";
    }
}
