/*
 * Read-only view of one line item as adapters see it: network, placement extras, priority, bidding
 * flags and time-outs. It has two mutators, one for the eCPM and one for event tracking. getAdUnit
 * links back to the owning unit's view.
 */
package com.tornerel.ads.core.api.model;

import java.util.Map;

/**
 * The view of a line item that adapters have.
 */
public interface ILineItem {
    IAdUnit getAdUnit();

    String getMediationVersion();

    String getName();

    AdType getAdType();

    BannerAdSize getBannerAdSize();

    int getBannerRefreshInterval();

    Network getNetwork();

    Map<String, String> getServerExtras();

    int getPriority();

    float getEcpm();

    void updateEcpm(float ecpm);

    boolean isHeaderBidding();

    int getRequestTimeOut();

    int getHeaderBiddingTimeOut();

    void enableEventTrack(boolean enableEventTrack);
}
