/*
 * Hands impression tracking to a fresh InteractionChecker and click tracking to each view's own
 * click listener.
 */
package com.tornerel.ads.core.api.ad.track;

import android.view.View;
import android.view.ViewGroup;

import com.tornerel.ads.core.api.ad.interaction.InteractionChecker;

import java.util.List;

/**
 * Reports a rendered ad's impression and the clicks on its views.
 */
public class InteractionTracker {

    public void trackImpression(ViewGroup view, SimpleImpressionListener listener) {
        new InteractionChecker(view.getContext()).checkImpression(view, listener);
    }

    public void trackClick(List<View> views, View.OnClickListener listener) {
        for (View view : views) {
            // Replaces any click listener already set on each view; an empty list changes nothing.
            view.setOnClickListener(listener);
        }
    }
}
