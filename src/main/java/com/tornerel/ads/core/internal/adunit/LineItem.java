/*
 * Models one mediation line item: a network entry inside an ad unit, with its priority, eCPM
 * values, impression cap and pace, and timeouts. fromJson fills everything taken from the item's
 * own JSON; afterwards AdUnit.fromJson sets the package-private timeout and refresh fields and the
 * back-reference. The effective eCPM is resolved on every read from three sources in turn, and
 * items are ordered by priority first and eCPM second. The cached description is rebuilt by each
 * method here that changes an eCPM, so any new mutator of the fields it shows would have to call
 * updateDescription as well.
 */
package com.tornerel.ads.core.internal.adunit;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.IAdUnit;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.internal.config.adunit.impression.ImpCap;
import com.tornerel.ads.core.internal.config.adunit.impression.ImpPace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class LineItem implements ILineItem, Comparable {
    // basic info
    private String itemId;
    private String name;
    private AdType adType;
    private Network network;
    private String networkClass;
    /**
     * Raw text of the network "param" value; getServerExtras parses it again on every call.
     */
    private String params;

    private BannerAdSize bannerAdSize;
    /**
     * Milliseconds, copied from the owning unit by AdUnit.fromJson.
     */
    int bannerRefreshInterval;

    // Mediation info
    private int priority; // The smaller, the higher.
    private int ratio;
    private float ecpm;
    /**
     * Both eCPMs keep the parsed number and the original text; equals compares the texts, not the
     * floats.
     */
    private String ecpmText;
    private String lineItemId;
    private float lineItemEcpm;
    private String lineItemEcpmText;
    private float updatedEcpm;// 动态更新的eCPM, 0 表示未更新过
    private ImpCap impCap;
    private ImpPace impPace;
    private boolean headerBidding;

    // timeout
    int requestTimeOut; // milliseconds.
    /**
     * Also milliseconds copied from the owning unit; they are 0 when the unit had no
     * "ad_property".
     */
    int cacheTimeout;
    int headerBiddingTimeout;

    /**
     * The three request times are read in seconds and stored in milliseconds, so 60 becomes 60000;
     * absent keys give 0.
     */
    private int requestErrorTime;
    private int requestFreezeTime;
    private int requestInvalidTime;
    private String description;

    // Other
    private boolean eventTrackEnabled = true;
    private String mediationVersion;
    /**
     * Stays null until AdUnit.fromJson assigns the owning unit.
     */
    AdUnit adUnit;

    private LineItem() {
    }

    @Override
    public IAdUnit getAdUnit() {
        return getOwnerAdUnit();
    }

    public void setMediationVersion(String mediationVersion) {
        this.mediationVersion = mediationVersion;
    }

    @Override
    public String getMediationVersion() {
        return mediationVersion;
    }

    /**
     * A null JSON returns a blank item with null strings and no description, because every
     * assignment and the updateDescription call sit inside the null check.
     */
    public static LineItem fromJson(JSONObject jsonObject) {
        LineItem lineItem = new LineItem();
        if (jsonObject != null) {
            lineItem.itemId = jsonObject.optString("id");
            lineItem.name = jsonObject.optString("name");
            lineItem.adType = AdType.from(jsonObject.optInt("ad_type"));

            // A missing "banner_size" is passed to BannerAdSize.getSize as -1.
            lineItem.bannerAdSize = BannerAdSize.getSize(jsonObject.optInt("banner_size", -1));
            JSONObject networkJsonObject = jsonObject.optJSONObject("network");
            if (networkJsonObject != null) {
                lineItem.network = Network.fromId(networkJsonObject.optInt("id"));
                lineItem.networkClass = networkJsonObject.optString("class");
                // The param value may be an object or a string; toString stores either one as
                // text, which getServerExtras then parses.
                Object paramsObj = networkJsonObject.opt("param");
                if (paramsObj != null) {
                    lineItem.params = paramsObj.toString();

                    // Header bidding is on only when the extra parses to 1 after trimming, so " 1
                    // " gives true. A non-numeric value throws, is caught, and leaves the flag
                    // false.
                    try {
                        Map<String, String> serverExtras = lineItem.getServerExtras();
                        if (serverExtras.containsKey("header_bidding")) {
                            String headerBidding = serverExtras.get("header_bidding");
                            if (!TextUtils.isEmpty(headerBidding)) {
                                lineItem.headerBidding = Integer.valueOf(headerBidding.trim()) == 1;
                            }
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }

            }

            // Priority defaults to 1 when missing; lower values rank first in comparePriority.
            lineItem.priority = jsonObject.optInt("priority", 1);

            lineItem.ecpmText = jsonObject.optString("ecpm");
            // A missing "ecpm" leaves the eCPM 0, so getBaseEcpm falls back to lineitem_ecpm.
            if (!TextUtils.isEmpty(lineItem.ecpmText)) {
                lineItem.ecpm = Float.valueOf(lineItem.ecpmText);
            }
            lineItem.ratio = jsonObject.optInt("ratio");

            lineItem.lineItemId = jsonObject.optString("lineitem_id");
            lineItem.lineItemEcpmText = jsonObject.optString("lineitem_ecpm");
            if (!TextUtils.isEmpty(lineItem.lineItemEcpmText)) {
                lineItem.lineItemEcpm = Float.valueOf(lineItem.lineItemEcpmText);
            }
            lineItem.impCap = ImpCap.fromJson(jsonObject.optJSONObject("imp_cap"));
            lineItem.impPace = ImpPace.fromJson(jsonObject.optJSONObject("imp_pace"));

            lineItem.requestErrorTime = jsonObject.optInt("request_error_time") * 1000;
            lineItem.requestFreezeTime = jsonObject.optInt("request_freeze_time") * 1000;
            lineItem.requestInvalidTime = jsonObject.optInt("request_invalid_time") * 1000;
            // Built last so that it reflects the final priority, eCPM and ratio.
            lineItem.updateDescription();
        }
        return lineItem;
    }

    /**
     * Any network other than MARKETPLACE or CREATIVE also shows its params. The eCPM shown is the
     * effective value from getEcpm.
     */
    private void updateDescription() {
        if (isCustomNetwork()) {
            description = name + "(" + network.getNetworkName() + "): priority-" + priority + ", eCPM-" + getEcpm() + ", ratio-" + ratio + ", " + params;
        } else {
            description = name + "(" + network.getNetworkName() + "): priority-" + priority + ", eCPM-" + getEcpm() + ", ratio-" + ratio;
        }
    }

    /**
     * Replaces the parsed eCPM and regenerates its text, so equals then compares the new text. An
     * updated eCPM above 0 still takes precedence in getEcpm.
     */
    public void setEcpm(float ecpm) {
        this.ecpm = ecpm;
        this.ecpmText = String.valueOf(this.ecpm);
        updateDescription();
    }

    public String getItemId() {
        return itemId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public AdType getAdType() {
        return adType;
    }

    @Override
    public BannerAdSize getBannerAdSize() {
        return bannerAdSize;
    }

    public void setBannerAdSize(BannerAdSize bannerAdSize) {
        this.bannerAdSize = bannerAdSize;
    }

    @Override
    public int getBannerRefreshInterval() {
        return bannerRefreshInterval;
    }

    @Override
    public Network getNetwork() {
        return network;
    }

    public String getNetworkClass() {
        return networkClass;
    }

    private boolean isCustomNetwork() {
        return !(network == Network.MARKETPLACE || network == Network.CREATIVE);
    }

    /**
     * MARKETPLACE and CREATIVE items report empty params even when some were parsed.
     */
    public String getParams() {
        return isCustomNetwork() ? params : "";
    }

    @Override
    public Map<String, String> getServerExtras() {
        // A new map is built on every call, with each top-level value turned into a string; text
        // that does not parse as a JSON object gives an empty map.
        Map<String, String> extras = new HashMap<>();
        try {
            JSONObject json = new JSONObject(params);
            for (Iterator<String> iterator = json.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                extras.put(key, json.optString(key));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return extras;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    /**
     * The text of the effective eCPM from getEcpm, not the stored ecpmText, so it changes after
     * updateEcpm.
     */
    public String getEcpmText() {
        return String.valueOf(getEcpm());
    }

    /**
     * 获取ECPM，按优先级，updatedEcpm > ecpm > lineItemEcpm
     *
     * @return eCPM
     */
    @Override
    public float getEcpm() {
        // The test !(result > 0) also treats negative values and NaN as unset. Example:
        // updatedEcpm 0, ecpm 0 and lineItemEcpm 1.5 give 1.5, while updatedEcpm 2.0 gives 2.0
        // whatever the others hold.
        float result = updatedEcpm;
        if (!(result > 0)) {
            result = getBaseEcpm();
        }
        return result;
    }

    /**
     * Returns ecpm when it is above 0, otherwise lineItemEcpm, and ignores any updated value.
     */
    public float getBaseEcpm() {
        float result = ecpm;
        if (!(result > 0)) {
            result = lineItemEcpm;
        }
        return result;
    }

    /**
     * A value of 0 or below is stored but ignored by getEcpm, hasUpdatedEcpm and toLogString, so
     * it behaves like resetUpdatedEcpm.
     */
    @Override
    public void updateEcpm(float ecpm) {
        this.updatedEcpm = ecpm;
        updateDescription();
    }

    public void resetUpdatedEcpm() {
        this.updatedEcpm = 0f;
        updateDescription();
    }

    public boolean hasUpdatedEcpm() {
        return updatedEcpm > 0;
    }

    public float getUpdatedEcpm() {
        return updatedEcpm;
    }

    public int getRatio() {
        return ratio;
    }

    public String getLineItemId() {
        return lineItemId;
    }

    public ImpCap getImpCap() {
        return impCap;
    }

    public ImpPace getImpPace() {
        return impPace;
    }

    @Override
    public boolean isHeaderBidding() {
        return headerBidding;
    }

    @Override
    public int getRequestTimeOut() {
        return requestTimeOut;
    }

    public int getCacheTimeout() {
        return cacheTimeout;
    }

    @Override
    public int getHeaderBiddingTimeOut() {
        return headerBiddingTimeout;
    }

    public int getRequestErrorTime() {
        return requestErrorTime;
    }

    public int getRequestFreezeTime() {
        return requestFreezeTime;
    }

    public int getRequestInvalidTime() {
        return requestInvalidTime;
    }

    public String getDescription() {
        return description;
    }

    public AdUnit getOwnerAdUnit() {
        return adUnit;
    }

    @Override
    public void enableEventTrack(boolean enableEventTrack) {
        eventTrackEnabled = enableEventTrack;
    }

    public boolean getEventTrackEnabled() {
        return eventTrackEnabled;
    }

    /**
     * Uses the raw Comparable, so a non-LineItem argument fails with ClassCastException. An
     * ascending sort puts the smallest priority number first.
     */
    @Override
    public int compareTo(@NonNull Object other) {
        return comparePriority((LineItem) other);
    }

    /**
     * @return 负数，表示当前实例更加优先；0，表示两者优先级相同；正数，表示参数指定实例更加优先。
     */
    public int comparePriority(@NonNull LineItem other) {
        // Example: priority 1 against 2 gives -1. With both at 1, eCPM 3.0 against 2.0 gives -1,
        // so the pricier item sorts first.
        int comp = priority > other.priority ? 1 : (priority < other.priority ? -1 : 0);
        if (0 != comp) {
            return comp;
        }

        // 如果优先级相同，则比较其价格。
        if (getEcpm() > other.getEcpm()) {
            return -1;
        } else if (getEcpm() < other.getEcpm()) {
            return 1;
        }
        return 0;
    }

    /**
     * Prints the parsed ecpm and lineItemEcpm next to the effective one; banner size and refresh
     * interval appear only for banner items.
     */
    public String toLogString() {
        return "name: " + name +
                ", network: " + network.toString() + (TextUtils.isEmpty(mediationVersion) ? "" : "-" + mediationVersion) +
                ", adType: " + adType.getName() +
                ", params: " + (getParams()) +
                (adType == AdType.Banner ? ", bannerAdSize: " + bannerAdSize.getDesc() : "") +
                (adType == AdType.Banner ? ", bannerAdRefreshInterval: " + bannerRefreshInterval : "") +
                ", priority:" + priority +
                ", eCPM: " + ecpm +
                ", LineItem eCPM: " + lineItemEcpm +
                (updatedEcpm > 0 ? ", updated eCPM: " + updatedEcpm : "") +
                ", used eCPM: " + getEcpm() +
                ", ratio: " + ratio +
                ", isHeaderBidding: " + headerBidding +
                ", ImpCap: [" + impCap + "]" +
                ", ImpPace: [" + impPace + "]";
    }

    /**
     * For header-bidding items the eCPM texts are skipped, because their price comes from the bid.
     * A missing network class or params counts as equal only to another missing one.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != LineItem.class) {
            return false;
        }

        LineItem mediation = (LineItem) obj;
        // updatedEcpm, name, the item ids, impCap, impPace, the owning unit and the tracking flag
        // play no part, so runtime price updates never make two items unequal.
        boolean result = (adType.equals(mediation.adType)) &&
                (bannerAdSize == mediation.bannerAdSize) &&
                (bannerRefreshInterval == mediation.bannerRefreshInterval) &&
                (network == mediation.network) &&
                (TextUtils.equals(networkClass, mediation.networkClass)) &&
                (TextUtils.equals(params, mediation.params)) &&
                (priority == mediation.priority) &&
                (ratio == mediation.ratio) &&
                (headerBidding == mediation.headerBidding) &&
                (requestTimeOut == mediation.requestTimeOut) &&
                (cacheTimeout == mediation.cacheTimeout) &&
                (headerBiddingTimeout == mediation.headerBiddingTimeout) &&
                (requestErrorTime == mediation.requestErrorTime) &&
                (requestFreezeTime == mediation.requestFreezeTime) &&
                (requestInvalidTime == mediation.requestInvalidTime);

        if (!isHeaderBidding()) {
            result = result && (ecpmText.equals(mediation.ecpmText)) &&
                    (lineItemEcpmText.equals(mediation.lineItemEcpmText));
        }
        return result;
    }
}
