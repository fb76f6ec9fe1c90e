/*
 * Holds how an ad unit loads its line items: the mode, how many load at once, whether a cached ad
 * is preferred, an optional auto-load config, and whether ordering is by time or by eCPM. fromJson
 * maps the numeric "load_mode" and "priority" codes onto the nested enums, then AdUnit.fromJson
 * fills in the cache-first flag and the auto-load config through setters. Equality covers all five
 * settings and is used by AdUnit.equals.
 */
package com.tornerel.ads.core.internal.adunit;

import androidx.annotation.NonNull;

import com.tornerel.ads.core.api.ad.AutoLoadConfig;

import org.json.JSONObject;

public class LoadMode {
    private Mode mode;
    private int parallelCount;
    private AutoLoadConfig autoLoadConfig;
    private boolean useCacheFirst;
    private Priority priority;

    /**
     * Defaults are serial, one at a time, cache first, time priority and no auto-load config.
     */
    LoadMode() {
        mode = Mode.SERIAL;
        parallelCount = 1;
        useCacheFirst = true;
        priority = Priority.TIME;
    }

    /**
     * A null JSON gives the serial defaults. In SERIAL mode the parallel count is forced to 1.
     */
    public static LoadMode fromJson(JSONObject jsonObject) {
        LoadMode loadMode = new LoadMode();
        if (jsonObject != null) {
            loadMode.mode = Mode.fromValue(jsonObject.optInt("load_mode"));
            if (loadMode.mode == Mode.SERIAL) {
                loadMode.parallelCount = 1;
            } else {
                // Example: load_mode 2 with parallel_count 3 gives PARALLEL and 3. A count of 0 or
                // less, or a missing count, becomes 1.
                loadMode.parallelCount = jsonObject.optInt("parallel_count", 1);
                if (loadMode.parallelCount <= 0) {
                    loadMode.parallelCount = 1;
                }
            }
            // Only code 2 selects ECPM; any other value, including a missing key read as 0, gives
            // TIME.
            loadMode.priority = Priority.fromValue(jsonObject.optInt("priority"));
        }
        return loadMode;
    }

    public Mode getMode() {
        return mode;
    }

    public int getParallelCount() {
        return parallelCount;
    }

    public void setUseCacheFirst(boolean use) {
        useCacheFirst = use;
    }

    public boolean getUseCacheFirst() {
        return useCacheFirst;
    }

    public void setAutoLoadConfig(AutoLoadConfig config) {
        this.autoLoadConfig = config;
    }

    public AutoLoadConfig getAutoLoadConfig() {
        return autoLoadConfig;
    }

    public Priority getPriority() {
        return priority;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LoadMode) {
            LoadMode mediation = (LoadMode) obj;
            // 当两个AutoLoadConfig都不为null时，其值交由AutoLoadConfig自己决定。
            boolean autoConfigResult = true;
            if (autoLoadConfig != null || mediation.autoLoadConfig != null) {
                // 当两者之一为null时，返回false；否则由autoLoadConfig比较。
                autoConfigResult = autoLoadConfig != null && autoLoadConfig.equals(mediation.autoLoadConfig);
            }
            return (mode == mediation.mode) &&
                    (parallelCount == mediation.parallelCount) &&
                    (useCacheFirst == mediation.useCacheFirst) &&
                    autoConfigResult &&
                    priority == mediation.priority;
        }
        return false;
    }

    public enum Mode {
        SERIAL,
        PARALLEL,
        SHUFFLE,
        AUTO_LOAD;

        /**
         * Codes 2, 3 and 4 select PARALLEL, SHUFFLE and AUTO_LOAD. Code 1, a missing key read as
         * 0, and any unknown code all fall back to SERIAL.
         */
        public static Mode fromValue(int value) {
            switch (value) {
                case 2:
                    return PARALLEL;

                case 3:
                    return SHUFFLE;

                case 4:
                    return AUTO_LOAD;

                default:
                    return SERIAL;
            }
        }

        public String getDescription() {
            switch (this) {
                case SERIAL:
                    return "Serial Mode";
                case PARALLEL:
                    return "Parallel Mode";
                case SHUFFLE:
                    return "Shuffle Mode";
                case AUTO_LOAD:
                    return "AutoLoad Mode";
                default:
                    return "";
            }
        }
    }

    public enum Priority {
        TIME(1),
        ECPM(2);

        private int value;

        Priority(int value) {
            this.value = value;
        }

        public static Priority fromValue(int value) {
            switch (value) {
                case 2:
                    return ECPM;
                default:
                    return TIME;
            }
        }
    }

    @NonNull
    @Override
    public String toString() {
        // SERIAL leaves out the parallel count because fromJson and the constructor fix it at 1
        // there, and AUTO_LOAD shows only its config.
        switch (mode) {
            case SERIAL:
                return mode.getDescription() +
                        ", Use Waterfall CacheAd First: " + useCacheFirst;
            case PARALLEL:
            case SHUFFLE:
                return mode.getDescription() +
                        ", Parallel Count: " + parallelCount +
                        ", Use Waterfall CacheAd First: " + useCacheFirst;
            case AUTO_LOAD:
                return mode.getDescription() +
                        ", AutoLoadConfig: [" + autoLoadConfig + "]";
            default:
                return "UnKnown Mode";
        }
    }
}
