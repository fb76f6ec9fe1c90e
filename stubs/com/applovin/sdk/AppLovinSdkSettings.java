// Stand-in for the AppLovin SDK, which is not to be had here: a plain local replacement with only
// the members the adapters use.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private boolean muted;

    public void setVerboseLogging(boolean verboseLogging) {
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }
}
