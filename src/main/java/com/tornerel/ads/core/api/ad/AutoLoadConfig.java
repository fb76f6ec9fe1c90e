/*
 * Parses auto-load settings from JSON, filling each missing key with a default and scaling second
 * values to milliseconds. The parallel count starts at 1 and can only change later through its
 * setter. Apart from that setter the object is read-only, and equals compares every field.
 */
package com.tornerel.ads.core.api.ad;

import org.json.JSONObject;

/**
 * Settings of the auto-load mode, parsed from "auto_load". Times are given in seconds and kept in
 * milliseconds; the parallel count comes from the mediation block.
 */
public class AutoLoadConfig {
    private int cacheCount;
    /**
     * Not read by fromJson; it stays 1 unless setParallelCount is called.
     */
    private int parallelCount = 1;
    private int backgroundValidTime;
    private int callLoadWaitTime;
    private float delayFactor;
    private int minErrorWaitTime;
    private int maxErrorWaitTime;
    private int minFreezeWaitTime;
    private int maxFreezeWaitTime;

    private AutoLoadConfig() {
    }

    /**
     * Returns null for a null JSON.
     */
    public static AutoLoadConfig fromJson(JSONObject jsonObject) {
        // A null JSON gives a null config, so callers must handle a missing auto_load block.
        if (jsonObject == null) {
            return null;
        }
        AutoLoadConfig config = new AutoLoadConfig();
        config.cacheCount = jsonObject.optInt("cache_count", 1);
        // Seconds become milliseconds: an absent key gives 60 * 1000 = 60000, and
        // "background_valid_time": 10 gives 10000. A value above 2147483 seconds no longer fits in
        // the int result.
        config.backgroundValidTime = jsonObject.optInt("background_valid_time", 60) * 1000;
        config.callLoadWaitTime = jsonObject.optInt("call_load_wait_time", 5) * 1000;
        // delay_factor is a plain multiplier and is not scaled; its default is 2.0.
        config.delayFactor = (float) jsonObject.optDouble("delay_factor", 2);
        // The error and freeze waits are min/max pairs scaled the same way, with defaults of 5000
        // to 60000 ms for errors and 30000 to 300000 ms for freezes.
        config.minErrorWaitTime = jsonObject.optInt("min_error_wait_time", 5) * 1000;
        config.maxErrorWaitTime = jsonObject.optInt("max_error_wait_time", 60) * 1000;
        config.minFreezeWaitTime = jsonObject.optInt("min_freeze_wait_time", 30) * 1000;
        config.maxFreezeWaitTime = jsonObject.optInt("max_freeze_wait_time", 300) * 1000;
        return config;
    }

    public int getCacheCount() {
        return cacheCount;
    }

    public int getParallelCount() {
        return parallelCount;
    }

    public void setParallelCount(int parallelCount) {
        this.parallelCount = parallelCount;
    }

    public int getBackgroundValidTime() {
        return backgroundValidTime;
    }

    public int getCallLoadWaitTime() {
        return callLoadWaitTime;
    }

    public float getDelayFactor() {
        return delayFactor;
    }

    public int getMinErrorWaitTime() {
        return minErrorWaitTime;
    }

    public int getMaxErrorWaitTime() {
        return maxErrorWaitTime;
    }

    public int getMinFreezeWaitTime() {
        return minFreezeWaitTime;
    }

    public int getMaxFreezeWaitTime() {
        return maxFreezeWaitTime;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AutoLoadConfig)) {
            return false;
        }
        AutoLoadConfig other = (AutoLoadConfig) obj;
        return cacheCount == other.cacheCount &&
                parallelCount == other.parallelCount &&
                backgroundValidTime == other.backgroundValidTime &&
                callLoadWaitTime == other.callLoadWaitTime &&
                delayFactor == other.delayFactor &&
                minErrorWaitTime == other.minErrorWaitTime &&
                maxErrorWaitTime == other.maxErrorWaitTime &&
                minFreezeWaitTime == other.minFreezeWaitTime &&
                maxFreezeWaitTime == other.maxFreezeWaitTime;
    }

    @Override
    public int hashCode() {
        // Uses only two of the fields that equals compares, so equal configs still share a hash;
        // the defaults give 1 * 31 + 1 = 32.
        return cacheCount * 31 + parallelCount;
    }

    @Override
    public String toString() {
        // Each pair prints as min-max, for example "errorWaitTime: 5000-60000" with the defaults.
        return "cacheCount: " + cacheCount +
                ", parallelCount: " + parallelCount +
                ", backgroundValidTime: " + backgroundValidTime +
                ", callLoadWaitTime: " + callLoadWaitTime +
                ", delayFactor: " + delayFactor +
                ", errorWaitTime: " + minErrorWaitTime + "-" + maxErrorWaitTime +
                ", freezeWaitTime: " + minFreezeWaitTime + "-" + maxFreezeWaitTime;
    }
}
