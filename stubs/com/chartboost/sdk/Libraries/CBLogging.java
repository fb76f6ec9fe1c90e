// Stand-in for the Chartboost SDK, which is not to be had here: a plain local replacement with only
// the members the adapters use.
package com.chartboost.sdk.Libraries;

public class CBLogging {
    public enum Level {
        NONE,
        INTEGRATION,
        ALL
    }
}
