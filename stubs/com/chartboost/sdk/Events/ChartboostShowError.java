// Stand-in for the Chartboost SDK, which is not to be had here: a plain local replacement with only
// the members the adapters use.
package com.chartboost.sdk.Events;

public class ChartboostShowError {
    private final String reason;

    public ChartboostShowError(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return reason;
    }
}
