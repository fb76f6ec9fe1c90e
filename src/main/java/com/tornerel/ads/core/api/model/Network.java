/*
 * Maps the server's numeric network ids to the known ad networks and their display names. fromId
 * is the only way here to go from an id back to a constant.
 */
package com.tornerel.ads.core.api.model;

/**
 * The ad networks a line item can name, by the server's network "id".
 */
public enum Network {
    MARKETPLACE(1, "Marketplace"),
    CREATIVE(2, "Creative"),
    ADMOB(3, "AdMob"),
    ADX(4, "Adx"),
    FACEBOOK(5, "Facebook"),
    APPLOVIN(6, "AppLovin"),
    VUNGLE(7, "Vungle"),
    FYBER(8, "Fyber"),
    IRONSOURCE(9, "IronSource"),
    UNITY(10, "Unity"),
    ADCOLONY(11, "AdColony"),
    CHARTBOOST(12, "Chartboost");

    private final int networkId;
    private final String networkName;

    Network(int networkId, String networkName) {
        this.networkId = networkId;
        this.networkName = networkName;
    }

    /**
     * Returns null for an unknown id.
     */
    public static Network fromId(int id) {
        // Linear scan over the constants. Ids are distinct, so the first match is the only one.
        // For example, fromId(3) gives ADMOB, while fromId(0) matches nothing.
        for (Network network : values()) {
            if (network.networkId == id) {
                return network;
            }
        }
        // Callers must handle null for an id that is not in the table.
        return null;
    }

    public int getNetworkId() {
        return networkId;
    }

    public String getNetworkName() {
        return networkName;
    }
}
