package com.tornerel.ads.mediation.nativead.mediaview;

/**
 * The state of a media card that outlives its view: whether the video plays muted.
 */
public class InlineCarouselCardState {
    public enum MuteState {
        UNSPECIFIED,
        UNMUTED,
        MUTED
    }

    /**
     * Stays UNSPECIFIED until the toggle is tapped. The media view treats it as unmuted.
     */
    private MuteState mMuteState = MuteState.UNSPECIFIED;

    public MuteState getMuteState() {
        return mMuteState;
    }

    public void setMuteState(MuteState muteState) {
        mMuteState = muteState;
    }
}
