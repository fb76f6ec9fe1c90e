// Stand-in for the Fyber (Inneractive) SDK, which is not to be had here: a plain local replacement
// with only the members the adapters use.
package com.fyber.inneractive.sdk.external;

import android.content.Context;

/** Shows a loaded spot full screen: impression, the video played through, dismissed. */
public class InneractiveFullscreenUnitController implements InneractiveUnitController {
    private InneractiveAdSpot spot;
    private InneractiveFullscreenAdEventsListener listener;
    private InneractiveFullscreenVideoContentController content;

    @Override
    public void setAdSpot(InneractiveAdSpot spot) {
        this.spot = spot;
    }

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
        this.listener = listener;
    }

    public void addContentController(InneractiveContentController content) {
        this.content = (InneractiveFullscreenVideoContentController) content;
    }

    public void show(Context context) {
        InneractiveAdSpotManager.HANDLER.post(() -> {
            if (!spot.isReady()) {
                listener.onAdEnteredErrorState(spot, new AdDisplayError("Spot not ready"));
                return;
            }
            spot.destroy();
            listener.onAdImpression(spot);
            if (content != null) {
                content.play();
            }
            // Dismissed at once here; the SDK waits until the user closes it.
            listener.onAdDismissed(spot);
        });
    }
}
