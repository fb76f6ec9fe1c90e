/*
 * Parses one ad unit's server configuration into an AdUnit that owns its LoadMode and its list of
 * LineItem entries. fromJson reads the "ad_property" object first and the "mediations" array
 * second, because each LineItem receives copies of the unit's request, cache and header-bidding
 * timeouts and its refresh interval, plus a back-reference to the unit. Callers then read settings
 * through getters, select line items with a LineItemFilter, and push one banner size down to every
 * item. Equality compares the parsed settings and the line items in order, so two parses of the
 * same configuration can be recognised as equal.
 */
package com.tornerel.ads.core.internal.adunit;

import android.text.TextUtils;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.AutoLoadConfig;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.IAdUnit;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.requestfilter.LineItemFilter;
import com.tornerel.ads.core.api.segment.Segment;
import com.tornerel.ads.core.api.stream.ClientPosition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUnit implements IAdUnit {
    private String name;
    private String adUnitId;
    private String abtestAdId;
    private AdType adType;

    private LoadMode loadMode;
    private Segment segment;

    // timeout
    private int requestTimeout;
    /**
     * requestTimeout and cacheTimeout hold milliseconds once fromJson has run, while
     * headerBiddingTimeout keeps the configured number as read, with a default of 1000.
     */
    private int cacheTimeout;
    private int headerBiddingTimeout;

    // refresh interval
    private int refreshInterval;
    private ClientPosition clientPosition;

    /**
     * Filled only by fromJson, in the order of the "mediations" array; each entry's adUnit field
     * points back to this unit, and equals depends on that order.
     */
    private List<LineItem> lineItems;

    private boolean useCache = true;

    // reward
    private RewardedVideoAd.RewardItem rewardItem;
    private boolean rewardApplyAllNetworks;

    /**
     * Every string starts empty and adType starts as Unknown, which is exactly the state isEmpty
     * tests for.
     */
    private AdUnit() {
        name = "";
        adUnitId = "";
        abtestAdId = "";
        adType = AdType.Unknown;
        loadMode = new LoadMode();

        lineItems = new ArrayList<>();

        useCache = true;
    }

    public static AdUnit create() {
        return new AdUnit();
    }

    /**
     * The id is the only value set, so isEmpty is false whenever the given id is non-empty.
     */
    public static AdUnit createWithId(String adUnitId) {
        AdUnit adUnit = new AdUnit();
        adUnit.adUnitId = adUnitId;
        adUnit.adType = AdType.Unknown;

        adUnit.loadMode = new LoadMode();
        return adUnit;
    }

    /**
     * A missing "ad_property" keeps the constructor defaults, including zero timeouts, and those
     * zeros are then copied into every line item below.
     */
    public static AdUnit fromJson(JSONObject jsonObject) {
        AdUnit adUnit = new AdUnit();

        JSONObject adPropertyJson = jsonObject.optJSONObject("ad_property");
        if (adPropertyJson != null) {
            adUnit.name = adPropertyJson.optString("ad_name");
            adUnit.adUnitId = adPropertyJson.optString("ad_id");
            adUnit.abtestAdId = adPropertyJson.optString("abtest_ad_id");
            adUnit.adType = AdType.from(adPropertyJson.optInt("ad_type"));

            // LoadMode
            Object object = adPropertyJson.opt("mediation");
            // "mediation" may arrive either as a nested object or as a JSON string. A string that
            // fails to parse leaves this null, so LoadMode.fromJson falls back to the serial
            // defaults.
            JSONObject mediationJson = null;
            if (object instanceof String) {
                try {
                    mediationJson = new JSONObject((String) object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (object instanceof JSONObject) {
                mediationJson = (JSONObject) object;
            }
            adUnit.loadMode = LoadMode.fromJson(mediationJson);
            // The cache-first flag defaults to 1 (on) when the key is absent; any other number
            // turns it off.
            boolean useCacheFirst = adPropertyJson.optInt("ad_proiority_use_cache", 1) == 1;
            adUnit.loadMode.setUseCacheFirst(useCacheFirst);
            // Runs after the load mode is parsed because the auto-load config takes its parallel
            // count from it; a null config is stored as is.
            AutoLoadConfig autoLoadConfig = AutoLoadConfig.fromJson(adPropertyJson.optJSONObject("auto_load"));
            if (autoLoadConfig != null) {
                autoLoadConfig.setParallelCount(adUnit.loadMode.getParallelCount());
            }

            adUnit.loadMode.setAutoLoadConfig(autoLoadConfig);

            // Timeout
            adUnit.requestTimeout = adPropertyJson.optInt("request_timeout", 15) * 1000;
            // The cache timeout, like the request timeout above (default 15 s, giving 15000 ms),
            // is read in seconds and stored in milliseconds: the default 30 * 60 = 1800 s becomes
            // 1800000 ms.
            adUnit.cacheTimeout = adPropertyJson.optInt("cache_timeout", 30 * 60) * 1000;
            // Unlike the two timeouts above, no factor of 1000 is applied here, so the default of
            // 1000 is stored unchanged.
            adUnit.headerBiddingTimeout = adPropertyJson.optInt("header_bidding_timeout", 1000);

            adUnit.segment = Segment.fromJson(adPropertyJson.optJSONObject("segment"));
            adUnit.clientPosition = ClientPosition.fromJson(adPropertyJson.optJSONObject("positions"));

            // refresh interval
            adUnit.refreshInterval = adPropertyJson.optInt("ad_refresh_time", 0) * 1000;

            // reward
            String rewardName = adPropertyJson.optString("ad_reward_item", "Reward");
            // Missing reward keys give a reward of one item named "Reward"; apply-all-networks is
            // on only when the value is 1.
            int rewardNum = adPropertyJson.optInt("ad_reward_num", 1);
            adUnit.rewardItem = new RewardedVideoAd.RewardItem(rewardName, rewardNum);
            adUnit.rewardApplyAllNetworks = adPropertyJson.optInt("ad_reward_apply_all_networks", 0) == 1;
        }

        // Unit-level timeouts and the refresh interval are copied into each item, not shared. A
        // non-object array entry comes back as null from optJSONObject, and LineItem.fromJson
        // turns it into a blank item that is still added.
        JSONArray lineItemJsonArray = jsonObject.optJSONArray("mediations");
        if (lineItemJsonArray != null) {
            LineItem lineItem;
            for (int i = 0; i < lineItemJsonArray.length(); i++) {
                lineItem = LineItem.fromJson(lineItemJsonArray.optJSONObject(i));
                lineItem.requestTimeOut = adUnit.requestTimeout;
                lineItem.cacheTimeout = adUnit.cacheTimeout;
                lineItem.headerBiddingTimeout = adUnit.headerBiddingTimeout;
                lineItem.bannerRefreshInterval = adUnit.refreshInterval;

                lineItem.adUnit = adUnit;
                adUnit.lineItems.add(lineItem);
            }
        }

        return adUnit;
    }

    public boolean getUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getId() {
        return adUnitId;
    }

    public String getAbtestAdId() {
        return abtestAdId;
    }

    public String getTruncatedId() {
        return truncateId(adUnitId);
    }

    /**
     * Keeps at most the first 18 characters. A 25-character id returns its first 18, a
     * 10-character id is returned whole, and null or empty input gives an empty string.
     */
    public static String truncateId(String id) {
        String result = "";
        if (!TextUtils.isEmpty(id)) {
            result = id.substring(0, id.length() > 18 ? 18 : id.length());
        }
        return result;
    }

    @Override
    public AdType getAdType() {
        return adType;
    }

    public String getAdTypeName() {
        return adType.getName();
    }

    @Override
    public LoadMode getLoadMode() {
        return loadMode;
    }

    public int getHeaderBiddingTimeout() {
        return headerBiddingTimeout;
    }

    /**
     * Merges the global user segment into this unit's segment on every call, so the stored segment
     * is changed. A unit without a parsed "segment" gets an empty one first.
     */
    @Override
    public Segment getSegment() {
        if (segment == null) {
            segment = new Segment("");
        }
        segment.mergeUserSegment(TorneRelAds.getDefault().getSegment());
        return segment;
    }

    public ClientPosition getClientPosition() {
        return clientPosition;
    }

    @Override
    public List<ILineItem> getLineItemList() {
        // A new list each call, so callers cannot reorder or resize the unit's own list; the
        // LineItem objects inside it are shared.
        return new ArrayList<>(lineItems);
    }

    /**
     * A null filter selects every item. Either way the result is a fresh list that keeps the
     * stored order.
     */
    public List<LineItem> filterLineItems(LineItemFilter filter) {
        List<LineItem> result;
        if (filter == null) {
            result = new ArrayList<>(lineItems);
        } else {
            result = new ArrayList<>();
            for (LineItem lineItem : lineItems) {
                if (filter.accept(lineItem)) {
                    result.add(lineItem);
                }
            }
        }
        return result;
    }

    /**
     * Returns the first item whose id matches, or null when none does.
     */
    public LineItem getLineItem(String itemId) {
        for (LineItem lineItem : lineItems) {
            if (lineItem.getItemId().equals(itemId)) {
                return lineItem;
            }
        }
        return null;
    }

    /**
     * True only when name, id and type all still hold constructor defaults, for example a unit
     * from create() or one parsed from JSON without "ad_property".
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(name) &&
                TextUtils.isEmpty(adUnitId) &&
                adType == AdType.Unknown;
    }

    public boolean hasLineItems(LineItemFilter filter) {
        List<LineItem> lineItems = filterLineItems(filter);
        return !lineItems.isEmpty();
    }

    /**
     * refreshInterval is in milliseconds, so "ad_refresh_time": 30 gives 30000; the default of 0
     * makes this false.
     */
    public boolean hasBannerRefreshInterval() {
        return refreshInterval > 0;
    }

    @Override
    public int getBannerRefreshInterval() {
        return refreshInterval;
    }

    /**
     * Overwrites each item's parsed size. Afterwards getBannerAdSize, which reads only the first
     * item, stands for all of them.
     */
    public void setBannerAdSize(BannerAdSize bannerAdSize) {
        if (lineItems != null) {
            for (LineItem lineItem : lineItems) {
                lineItem.setBannerAdSize(bannerAdSize);
            }
        }
    }

    @Override
    public BannerAdSize getBannerAdSize() {
        // With no line items the answer is UNKNOWN. Otherwise it is the first item's size, which
        // can differ from the other items' sizes unless setBannerAdSize was called.
        BannerAdSize bannerAdSize = BannerAdSize.UNKNOWN;
        if (lineItems != null && !lineItems.isEmpty()) {
            bannerAdSize = lineItems.get(0).getBannerAdSize();
        }
        return bannerAdSize;
    }

    @Override
    public RewardedVideoAd.RewardItem getRewardItem() {
        return rewardItem;
    }

    public boolean getRewardApplyAllNetworks() {
        return rewardApplyAllNetworks;
    }

    @Override
    public String toString() {
        String lineItemStr = "";
        for (LineItem lineItem : lineItems) {
            lineItemStr += "\n, lineItem is " + lineItem.toLogString();
        }

        return "name is " + name +
                "adUnitId is " + adUnitId +
                ", adType is " + getAdTypeName() +
                ", mediation is " + loadMode.toString() +
                ", requestTimeOut is " + requestTimeout +
                ", cacheTimeOut is " + cacheTimeout +
                ", headerBiddingTimeOut is " + headerBiddingTimeout +
                ", lineItemList is:" + lineItemStr;
    }

    /**
     * Compares ids, type, load mode, timeouts and the line items in order. Name, segment,
     * positions and reward are ignored. Any exception during the comparison makes the result false.
     */
    @Override
    public boolean equals(Object obj) {
        try {
            // Requires the exact class, so an instance of a subclass is never equal.
            if (obj == null || obj.getClass() != AdUnit.class) {
                return false;
            }
            AdUnit adUnit = (AdUnit) obj;
            boolean result = false;
            // A null id, as from createWithId(null), throws here, and the catch below turns that
            // into false.
            if (adUnitId.equals(adUnit.adUnitId) &&
                    adType == adUnit.adType &&
                    loadMode.equals(adUnit.loadMode) &&
                    requestTimeout == adUnit.requestTimeout &&
                    cacheTimeout == adUnit.cacheTimeout &&
                    headerBiddingTimeout == adUnit.headerBiddingTimeout) {
                result = true;
            }
            if (!result) {
                return false;
            }
            // Items must match pairwise by position, so the same items in a different order make
            // the units unequal.
            if (lineItems.size() == adUnit.lineItems.size()) {
                for (int i = 0; i < lineItems.size(); i++) {
                    if (!lineItems.get(i).equals(adUnit.lineItems.get(i))) {
                        return false;
                    }
                }
            } else {
                return false;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
