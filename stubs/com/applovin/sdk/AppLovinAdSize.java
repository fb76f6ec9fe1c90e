// Stand-in for the AppLovin SDK, which is not to be had here: a plain local replacement with only
// the members the adapters use.
package com.applovin.sdk;

/** Banner sizes in dp; -1 is the container's width. */
public class AppLovinAdSize {
    public static final AppLovinAdSize BANNER = new AppLovinAdSize(-1, 50);
    public static final AppLovinAdSize LEADER = new AppLovinAdSize(-1, 90);
    public static final AppLovinAdSize MREC = new AppLovinAdSize(300, 250);
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize(-1, -1);

    private final int width;
    private final int height;

    private AppLovinAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
