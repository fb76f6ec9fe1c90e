/*
 * Turns a bit mask of asset kinds, one bit per kind, into yes-or-no queries about which native-ad
 * views take clicks.
 */
package com.tornerel.ads.core.api.ad.nativead.layout;

/**
 * Which asset views of a native layout take clicks, as a set of flags.
 */
public class InteractiveArea {
    public static final int TITLE = 1;
    public static final int BODY = 1 << 1;
    public static final int CALL_TO_ACTION = 1 << 2;
    public static final int ICON_LAYOUT = 1 << 3;
    public static final int MEDIA_VIEW = 1 << 4;
    public static final int ADVERTISER = 1 << 5;
    public static final int PRICE = 1 << 6;
    public static final int STORE = 1 << 7;
    public static final int RATING_BAR = 1 << 8;
    public static final int RATING_TEXT_VIEW = 1 << 9;
    /**
     * The ten low bits set, 1023, so ALL holds every flag above.
     */
    public static final int ALL = (1 << 10) - 1;

    private final int flags;

    /**
     * Accepts any int; bits above the tenth match no flag.
     */
    public InteractiveArea(int flags) {
        this.flags = flags;
    }

    /**
     * True when any bit of the flag is set. For BODY, which is 2, a mask of 6 gives true and a
     * mask of 5 gives false.
     */
    boolean has(int flag) {
        return (flags & flag) != 0;
    }

    public boolean hasTitle() {
        return has(TITLE);
    }

    public boolean hasBody() {
        return has(BODY);
    }

    public boolean hasCallToAction() {
        return has(CALL_TO_ACTION);
    }

    public boolean hasIconLayout() {
        return has(ICON_LAYOUT);
    }

    public boolean hasAdvertiser() {
        return has(ADVERTISER);
    }

    public boolean hasPrice() {
        return has(PRICE);
    }

    public boolean hasStore() {
        return has(STORE);
    }

    public boolean hasRatingBar() {
        return has(RATING_BAR);
    }

    public boolean hasRatingTextView() {
        return has(RATING_TEXT_VIEW);
    }
}
