// Stand-in for the Google Mobile Ads SDK, which is not to be had here: a plain local
// replacement with only the members the adapters use. 
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.StandIn;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

/** A banner view that may take several sizes; it fills with the first. */
public class PublisherAdView extends FrameLayout {
    private String adUnitId;
    private AdSize[] adSizes;
    private AdListener adListener;
    private VideoOptions videoOptions = new VideoOptions.Builder().build();
    private VideoController videoController;

    public PublisherAdView(Context context) {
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

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public AdSize[] getAdSizes() {
        return adSizes;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setVideoOptions(VideoOptions videoOptions) {
        this.videoOptions = videoOptions;
    }

    /**
     * The request is ignored here, and unset sizes or unit id go unchecked, unlike the real SDK,
     * which throws.
     */
    public void loadAd(PublisherAdRequest request) {
        StandIn.answer(adUnitId, adListener,
                () -> videoController = new VideoController(false, videoOptions.getStartMuted()));
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public void destroy() {
        videoController = null;
        removeAllViews();
    }
}
