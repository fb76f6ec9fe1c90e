// Stand-in for the Facebook Audience Network SDK, which is not to be had here: a plain local
// replacement with only the members the adapters use.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/** Shows a native ad's icon or main media, once the ad is registered with it. */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    void show(int color) {
        setBackgroundColor(color);
    }
}
