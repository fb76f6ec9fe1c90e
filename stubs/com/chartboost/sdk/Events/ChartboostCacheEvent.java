// Stand-in for the Chartboost SDK, which is not to be had here: a plain local replacement with only
// the members the adapters use.
package com.chartboost.sdk.Events;

/** What happened to a banner at a location. */
public class ChartboostCacheEvent {
    public ChartboostCacheEvent(String location) {
    }
}
