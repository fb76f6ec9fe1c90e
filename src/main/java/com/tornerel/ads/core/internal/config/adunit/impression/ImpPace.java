package com.tornerel.ads.core.internal.config.adunit.impression;

import org.json.JSONObject;

/**
 * The least time between two impressions of a line item ("interval" seconds, kept in ms).
 */
public class ImpPace {
    private long interval;

    private ImpPace() {
    }

    /**
     * Returns null for a null JSON.
     */
    public static ImpPace fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ImpPace impPace = new ImpPace();
        // Seconds to ms: an interval of 30 becomes 30000. A missing key gives 0.
        impPace.interval = jsonObject.optLong("interval") * 1000;
        return impPace;
    }

    @Override
    public String toString() {
        return "interval: " + interval;
    }
}
