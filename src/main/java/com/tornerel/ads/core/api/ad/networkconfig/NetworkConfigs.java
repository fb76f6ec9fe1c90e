package com.tornerel.ads.core.api.ad.networkconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Network configs by their class: one set for an ad, and one global set for the app.
 */
public class NetworkConfigs {
    /**
     * One instance for the whole process. Methods are synchronized because this set is shared
     * across threads.
     */
    private static final NetworkConfigs GLOBAL = new NetworkConfigs();

    /**
     * Keyed by the config's runtime class, so adding a second config of the same class replaces
     * the first.
     */
    private final Map<Class<?>, NetworkConfig> configs = new HashMap<>();

    public synchronized NetworkConfigs add(NetworkConfig config) {
        configs.put(config.getClass(), config);
        return this;
    }

    public synchronized void remove(Class<? extends NetworkConfig> configClass) {
        configs.remove(configClass);
    }

    /**
     * Looks up the exact class only: a subclass config is not found under its parent's class.
     * Returns null when none is stored.
     */
    public synchronized <T extends NetworkConfig> T get(Class<T> configClass) {
        return configClass.cast(configs.get(configClass));
    }

    /**
     * The app-wide set, read when an ad has no config of that class.
     */
    public static NetworkConfigs global() {
        return GLOBAL;
    }

    public static <T extends NetworkConfig> T getGlobalNetworkConfig(Class<T> configClass) {
        return GLOBAL.get(configClass);
    }
}
