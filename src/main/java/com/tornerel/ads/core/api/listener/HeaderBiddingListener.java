package com.tornerel.ads.core.api.listener;

/**
 * Hears a bidder's answer; may be called from a worker thread.
 */
public interface HeaderBiddingListener {
    /**
     * May run on a worker thread, so any view work must move to the main thread first.
     */
    void onBidSuccess(HeaderBiddingResponse response);

    void onBidFailed(AdError error);
}
