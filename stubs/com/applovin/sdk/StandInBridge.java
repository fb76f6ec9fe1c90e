// Stand-in for the AppLovin SDK, which is not to be had here: a plain local replacement with only
// the members the adapters use.
package com.applovin.sdk;

/** The stand-in's own bridge to package-private state, not an SDK class. */
public class StandInBridge {
    public static StandInAd lastInterstitial(AppLovinSdk sdk) {
        return sdk.getAdService().getLastInterstitial();
    }
}
