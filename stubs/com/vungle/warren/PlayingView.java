// Stand-in for the Vungle SDK, which is not to be had here: a plain local replacement with only the
// members the adapters use.
package com.vungle.warren;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The stand-in's own view, not an SDK class: it starts playing the first time it is made visible,
 * and a click on it is a click on the ad's call to action.
 */
class PlayingView extends FrameLayout {
    private final String placementId;
    private final PlayAdCallback callback;
    private boolean started;
    private boolean finished;

    PlayingView(Context context, String placementId, PlayAdCallback callback) {
        super(context);
        this.placementId = placementId;
        this.callback = callback;
        View creative = new View(context);
        creative.setBackgroundColor(Color.rgb(240, 80, 40));
        addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (!finished) {
                callback.onAdEnd(placementId, false, true);
            }
        });
    }

    void visible(boolean visible) {
        if (visible && !started && !finished) {
            started = true;
            callback.onAdStart(placementId);
        }
    }

    void finish() {
        finished = true;
    }
}
