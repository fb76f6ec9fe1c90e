// Stand-in for the IronSource SDK, which is not to be had here: a plain local replacement with only
// the members the adapters use.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

/** A banner view at its size; once loaded, a click on it is the banner's click. */
public class IronSourceBannerLayout extends FrameLayout {
    private BannerListener listener;
    private boolean loaded;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        setLayoutParams(new LayoutParams(Math.round(size.getWidth() * density), Math.round(size.getHeight() * density)));
        setOnClickListener(v -> {
            if (loaded && listener != null) {
                listener.onBannerAdClicked();
            }
        });
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    BannerListener getBannerListener() {
        return listener;
    }

    /**
     * The creative is a plain colored view here, not a served ad.
     */
    void fill() {
        loaded = true;
        View creative = new View(getContext());
        creative.setBackgroundColor(Color.rgb(220, 120, 0));
        addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
