package com.tornerel.ads.core.api.model;

/**
 * The kind of ad an ad unit or line item serves, by the server's "ad_type" code.
 */
public enum AdType {
    /**
     * Unknown, code 0, is also what from() returns for any code it does not recognize.
     */
    Unknown(0, "Unknown"),
    Banner(1, "Banner"),
    Interstitial(2, "Interstitial"),
    RewardedVideo(3, "RewardedVideo"),
    Native(4, "Native"),
    FeedList(5, "FeedList"),
    MixView(6, "MixView"),
    MixFullScreen(7, "MixFullScreen");

    private final int code;
    /**
     * A field, not Enum.name(); for every constant both hold the same text.
     */
    private final String name;

    AdType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Unknown codes map to Unknown.
     */
    public static AdType from(int code) {
        for (AdType adType : values()) {
            if (adType.code == code) {
                return adType;
            }
        }
        return Unknown;
    }

    public String getName() {
        return name;
    }
}
