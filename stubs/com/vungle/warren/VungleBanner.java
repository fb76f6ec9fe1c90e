// Stand-in for the Vungle SDK, which is not to be had here: a plain local replacement with only the
// members the adapters use.
package com.vungle.warren;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner view of a loaded placement; it renders the creative and plays while visible. */
public class VungleBanner extends FrameLayout {
    private final String placementId;
    private final String key;
    private final PlayAdCallback callback;
    private PlayingView creative;

    VungleBanner(String placementId, String key, PlayAdCallback callback) {
        super(StandInContext.get());
        this.placementId = placementId;
        this.key = key;
        this.callback = callback;
    }

    /** The banner follows the visibility it is told, not the Activity's lifecycle. */
    public void disableLifeCycleManagement(boolean disable) {
    }

    public void renderAd() {
        removeAllViews();
        creative = new PlayingView(getContext(), placementId, callback);
        addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdVisibility(boolean visible) {
        if (creative != null) {
            creative.visible(visible);
        }
    }

    public void finishAd() {
        Vungle.consume(key);
        if (creative != null) {
            creative.finish();
        }
    }

    public void destroyAd() {
        finishAd();
        removeAllViews();
    }
}
