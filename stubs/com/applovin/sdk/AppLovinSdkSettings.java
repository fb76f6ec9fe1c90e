// Stand-in for the AppLovin SDK, which is not to be had here: a plain local replacement with only
// the members the adapters use.
package com.applovin.sdk;

/** Settings that shape only the real SDK's logging and playback. */
public class AppLovinSdkSettings {
    /**
     * Both setters do nothing in this stub; in the AppLovin SDK they turn on verbose logging and
     * mute video ads.
     */
    public void setVerboseLogging(boolean verboseLogging) {
    }

    public void setMuted(boolean muted) {
    }
}
