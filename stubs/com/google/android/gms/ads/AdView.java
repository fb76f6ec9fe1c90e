// Stand-in for the Google Mobile Ads SDK, which is not to be had here: a plain local
// replacement with only the members the adapters use. 
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner view: a load fills it; a click on it gives clicked and opened. */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private VideoController videoController;

    public AdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (adListener != null && videoController != null) {
                adListener.onAdClicked();
                adListener.onAdOpened();
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        StandIn.answer(adUnitId, adListener, () -> videoController = new VideoController(false, MobileAds.isAppMuted()));
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public void destroy() {
        videoController = null;
        removeAllViews();
    }
}
