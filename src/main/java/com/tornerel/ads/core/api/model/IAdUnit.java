/*
 * Read-only view of an ad unit: its identity, ad type, load mode, user segment and candidate line
 * items, along with the banner and reward settings that apply to the unit.
 */
package com.tornerel.ads.core.api.model;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.segment.Segment;
import com.tornerel.ads.core.internal.adunit.LoadMode;

import java.util.List;

public interface IAdUnit {
    String getName();

    String getId();

    AdType getAdType();

    LoadMode getLoadMode();

    Segment getSegment();

    List<ILineItem> getLineItemList();

    int getBannerRefreshInterval();

    BannerAdSize getBannerAdSize();

    RewardedVideoAd.RewardItem getRewardItem();
}
