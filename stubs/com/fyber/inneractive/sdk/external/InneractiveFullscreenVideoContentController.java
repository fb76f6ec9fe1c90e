// Stand-in for the Fyber (Inneractive) SDK, which is not to be had here: a plain local replacement
// with only the members the adapters use.
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenVideoContentController implements InneractiveContentController {
    private VideoContentListener listener;

    @Override
    public void setEventsListener(VideoContentListener listener) {
        this.listener = listener;
    }

    /** Plays the video through: progress, then completed. */
    void play() {
        if (listener != null) {
            listener.onProgress(10000, 0);
            listener.onProgress(10000, 5000);
            listener.onProgress(10000, 10000);
            listener.onCompleted();
        }
    }
}
