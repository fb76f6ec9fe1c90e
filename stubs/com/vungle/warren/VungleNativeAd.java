// Stand-in for the Vungle SDK, which is not to be had here: a plain local replacement with only the
// members the adapters use.
package com.vungle.warren;

import android.view.View;

/** A loaded native placement: its view plays while visible; a click is the call to action. */
public class VungleNativeAd {
    private final String placementId;
    private final PlayAdCallback callback;
    private PlayingView view;

    VungleNativeAd(String placementId, PlayAdCallback callback) {
        this.placementId = placementId;
        this.callback = callback;
    }

    public View renderNativeView() {
        view = new PlayingView(StandInContext.get(), placementId, callback);
        return view;
    }

    public void setAdVisibility(boolean visible) {
        if (view != null) {
            view.visible(visible);
        }
    }

    public void finishDisplayingAd() {
        if (view != null) {
            view.finish();
        }
    }
}
