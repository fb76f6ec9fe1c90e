package com.tornerel.ads.core.internal.config.adunit.impression;

import org.json.JSONObject;

/**
 * At most "count" impressions in each "period" (seconds, kept in ms) for a line item.
 */
public class ImpCap {
    private int count;
    private long period;

    private ImpCap() {
    }

    /**
     * Returns null for a null JSON.
     */
    public static ImpCap fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ImpCap impCap = new ImpCap();
        // Missing or non-numeric keys give 0.
        impCap.count = jsonObject.optInt("count");
        // Seconds to ms: a period of 60 becomes 60000.
        impCap.period = jsonObject.optLong("period") * 1000;
        return impCap;
    }

    @Override
    public String toString() {
        return "count: " + count + ", period: " + period;
    }
}
