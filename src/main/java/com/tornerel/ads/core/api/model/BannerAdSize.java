package com.tornerel.ads.core.api.model;

/**
 * Banner sizes in dp, by the server's "banner_size" code.
 */
public enum BannerAdSize {
    /**
     * Codes start at 0 with 320x50; UNKNOWN takes -1 and is the fallback of getSize().
     */
    UNKNOWN(-1, "unknown"),
    BANNER_320_50(0, "320x50"),
    BANNER_320_100(1, "320x100"),
    BANNER_300_250(2, "300x250"),
    BANNER_468_60(3, "468x60"),
    BANNER_728_90(4, "728x90");

    private final int code;
    /**
     * Width x height in dp, e.g. "300x250" for BANNER_300_250.
     */
    private final String desc;

    BannerAdSize(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Unknown codes, such as -1 for a missing size, map to UNKNOWN.
     */
    public static BannerAdSize getSize(int code) {
        for (BannerAdSize size : values()) {
            if (size.code == code) {
                return size;
            }
        }
        return UNKNOWN;
    }

    public String getDesc() {
        return desc;
    }
}
