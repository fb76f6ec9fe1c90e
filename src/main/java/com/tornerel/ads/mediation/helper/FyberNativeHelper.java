/*
 * Connects a native ad layout to the Fyber native unit controller chosen by the ad spot. The
 * binder works by view id, so icon and media slots are first given real views with ids. A binder
 * then maps each slot to an id. The controller gets the events listener and binds against the
 * layout's root view. A binding failure reported as IllegalArgumentException is only logged, and
 * the method returns normally.
 */
package com.tornerel.ads.mediation.helper;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveNativeAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveNativeAdUnitController;
import com.fyber.inneractive.sdk.external.InneractiveNativeAdViewBinder;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ViewUtil;

/**
 * Binds a TorneRel native layout to the Fyber native unit controller selected in the ad spot;
 * layout slots that are absent are passed as INT_UNDEFINED.
 */
public class FyberNativeHelper {

    public static void fillNativeAdLayout(String logTag, NativeAdLayout nativeAdLayout, InneractiveAdSpot adSpot,
                                          InneractiveNativeAdEventsListener eventsListener){
        // Final and set in both branches, so the binder below can test it against null to choose
        // between a real id and INT_UNDEFINED.
        final ImageView iconView;
        ViewGroup adMediaView = null;
        if (nativeAdLayout.hasIconLayout()){
            // A fresh ImageView with a generated id goes into the icon slot, so the binder has an
            // id to point at; it uses the root layout's context.
            iconView = new ImageView(nativeAdLayout.getRootLayout().getContext());
            iconView.setId(ViewUtil.generateViewIdCompat());
            nativeAdLayout.setIconView(iconView);
        } else {
            iconView = null;
        }
        if (nativeAdLayout.hasMediaViewLayout()){
            adMediaView = nativeAdLayout.getMediaViewLayout();
            // A media slot that is already a RelativeLayout is reused with its existing id; any
            // other view type is replaced by a new RelativeLayout with a generated id, which then
            // serves as the content host.
            if (!(adMediaView instanceof RelativeLayout)){
                adMediaView = new RelativeLayout(nativeAdLayout.getRootLayout().getContext());
                adMediaView.setId(ViewUtil.generateViewIdCompat());
                nativeAdLayout.setMediaView(adMediaView);
            }
        }

        InneractiveNativeAdViewBinder binder = new InneractiveNativeAdViewBinder.Builder()
                .setIconViewId(iconView != null ? iconView.getId() : InneractiveNativeAdViewBinder.INT_UNDEFINED)
                .setTitleViewId(nativeAdLayout.hasTitle() ? nativeAdLayout.getTitleId() : InneractiveNativeAdViewBinder.INT_UNDEFINED)
                .setContentHostViewId(adMediaView != null ? adMediaView.getId() : InneractiveNativeAdViewBinder.INT_UNDEFINED)
                .setDescriptionViewId(nativeAdLayout.hasBody() ? nativeAdLayout.getBodyId() : InneractiveNativeAdViewBinder.INT_UNDEFINED)
                .setActionButtonViewId(nativeAdLayout.hasCallToAction() ? nativeAdLayout.getCallToActionId() : InneractiveNativeAdViewBinder.INT_UNDEFINED)
                .build();


        // Precondition: the spot's selected controller must be a native unit controller, or this
        // cast throws ClassCastException.
        InneractiveNativeAdUnitController controller = (InneractiveNativeAdUnitController) adSpot.getSelectedUnitController();
        controller.setEventsListener(eventsListener);
        // Only IllegalArgumentException is caught and logged under the caller's tag; the caller
        // gets no signal that binding failed.
        try {
            controller.bindView(binder, nativeAdLayout.getRootLayout());
        } catch (IllegalArgumentException exception) {
            LogUtil.e(logTag, "failed binder ad to UI: " + exception.getMessage());
        }
    }

}
