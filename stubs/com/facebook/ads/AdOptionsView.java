// Stand-in for the Facebook Audience Network SDK, which is not to be had here: a plain local
// replacement with only the members the adapters use.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The ad choices mark of a native ad. */
public class AdOptionsView extends FrameLayout {
    /**
     * The ad and layout are ignored here; the Audience Network view shows the ad's choices icon
     * rather than this text.
     */
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
        TextView mark = new TextView(context);
        mark.setText("AdChoices");
        addView(mark);
    }
}
