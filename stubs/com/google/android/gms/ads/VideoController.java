// Stand-in for the Google Mobile Ads SDK, which is not to be had here: a plain local
// replacement with only the members the adapters use. 
package com.google.android.gms.ads;

public class VideoController {
    private final boolean hasVideoContent;
    private boolean muted;

    public VideoController(boolean hasVideoContent, boolean muted) {
        this.hasVideoContent = hasVideoContent;
        this.muted = muted;
    }

    public boolean hasVideoContent() {
        return hasVideoContent;
    }

    public void mute(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }
}
