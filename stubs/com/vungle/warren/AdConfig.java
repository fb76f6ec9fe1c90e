// Stand-in for the Vungle SDK, which is not to be had here: a plain local replacement with only the
// members the adapters use.
package com.vungle.warren;

/** How an ad plays; the stand-in's creatives are silent and fill their views whatever it says. */
public class AdConfig {
    public enum AdSize {
        VUNGLE_DEFAULT,
        VUNGLE_MREC,
        BANNER,
        BANNER_LEADERBOARD
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setMuted(boolean muted) {
    }
}
