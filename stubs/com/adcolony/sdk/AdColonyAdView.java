// Stand-in for the AdColony SDK, which is not to be had here: a plain local replacement with only the
// members the adapters use.
package com.adcolony.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

/** A filled banner of a zone at its size; a click on it is the banner's click. */
public class AdColonyAdView extends FrameLayout {
    private final String zoneId;

    AdColonyAdView(Context context, String zoneId, AdColonyAdViewListener listener, AdColonyAdSize size) {
        super(context);
        this.zoneId = zoneId;
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new LayoutParams(Math.round(size.getWidth() * density), Math.round(size.getHeight() * density)));
        View creative = new View(context);
        creative.setBackgroundColor(Color.rgb(0, 90, 60));
        addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> listener.onClicked(this));
    }

    public String getZoneId() {
        return zoneId;
    }

    public boolean destroy() {
        removeAllViews();
        return true;
    }
}
