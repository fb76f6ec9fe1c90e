// Stand-in for the Fyber (Inneractive) SDK, which is not to be had here: a plain local replacement
// with only the members the adapters use.
package com.fyber.inneractive.sdk.external;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a loaded spot in a view group: the impression when the creative is attached to a window,
 * the click when it is clicked.
 */
public class InneractiveAdViewUnitController implements InneractiveUnitController {
    private InneractiveAdSpot spot;
    private InneractiveAdViewEventsListener listener;
    private InneractiveAdViewVideoContentController content;

    @Override
    public void setAdSpot(InneractiveAdSpot spot) {
        this.spot = spot;
    }

    public void setEventsListener(InneractiveAdViewEventsListener listener) {
        this.listener = listener;
    }

    public void addContentController(InneractiveContentController content) {
        this.content = (InneractiveAdViewVideoContentController) content;
    }

    public void bindView(ViewGroup group) {
        View creative = new View(group.getContext());
        creative.setBackgroundColor(Color.rgb(90, 40, 160));
        creative.setOnClickListener(v -> listener.onAdClicked(spot));
        creative.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdImpression(spot);
                if (content != null) {
                    content.play();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        group.addView(creative, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
