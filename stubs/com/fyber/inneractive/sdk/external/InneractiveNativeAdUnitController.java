// Stand-in for the Fyber (Inneractive) SDK, which is not to be had here: a plain local replacement
// with only the members the adapters use.
package com.fyber.inneractive.sdk.external;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Puts a loaded native ad's assets into the views the binder names: texts, the icon and the
 * main media. The impression comes when the root is attached to a window; a click on the action
 * button or the media is the ad's click. A named view missing from the root is an error.
 */
public class InneractiveNativeAdUnitController implements InneractiveUnitController {
    private InneractiveAdSpot spot;
    private InneractiveNativeAdEventsListener listener;
    private InneractiveAdViewVideoContentController content;

    @Override
    public void setAdSpot(InneractiveAdSpot spot) {
        this.spot = spot;
    }

    public void setEventsListener(InneractiveNativeAdEventsListener listener) {
        this.listener = listener;
    }

    public void addContentController(InneractiveContentController content) {
        this.content = (InneractiveAdViewVideoContentController) content;
    }

    private static <T extends View> T find(ViewGroup root, int id, Class<T> type) {
        if (id == InneractiveNativeAdViewBinder.INT_UNDEFINED) {
            return null;
        }
        View view = root.findViewById(id);
        if (!type.isInstance(view)) {
            throw new IllegalArgumentException("No " + type.getSimpleName() + " with id " + id);
        }
        return type.cast(view);
    }

    public void bindView(InneractiveNativeAdViewBinder binder, ViewGroup root) {
        TextView title = find(root, binder.titleViewId, TextView.class);
        TextView description = find(root, binder.descriptionViewId, TextView.class);
        TextView action = find(root, binder.actionButtonViewId, TextView.class);
        ImageView icon = find(root, binder.iconViewId, ImageView.class);
        ViewGroup host = find(root, binder.contentHostViewId, ViewGroup.class);
        // Fixed texts and colours here; the SDK puts in the loaded ad's own assets.
        if (title != null) {
            title.setText("Fyber native ad");
        }
        if (description != null) {
            description.setText("Fyber native description");
        }
        if (icon != null) {
            icon.setBackgroundColor(Color.rgb(0, 150, 136));
        }
        View.OnClickListener click = v -> listener.onAdClicked(spot);
        if (action != null) {
            action.setText("Install");
            action.setOnClickListener(click);
        }
        if (host != null) {
            View media = new View(root.getContext());
            media.setBackgroundColor(Color.DKGRAY);
            media.setOnClickListener(click);
            host.addView(media, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Runnable impression = () -> {
            listener.onAdImpression(spot);
            if (content != null) {
                content.play();
            }
        };
        if (root.isAttachedToWindow()) {
            InneractiveAdSpotManager.HANDLER.post(impression);
        } else {
            root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    root.removeOnAttachStateChangeListener(this);
                    impression.run();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }
}
