// Stand-in for the Google Mobile Ads SDK, which is not to be had here: a plain local
// replacement with only the members the adapters use. 
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a native ad's views: once the ad is set, a click on a registered asset view gives clicked
 * and opened, and being attached to a window gives the impression.
 */
public class UnifiedNativeAdView extends FrameLayout {
    private final List<View> assetViews = new ArrayList<>();
    private MediaView mediaView;
    private UnifiedNativeAd nativeAd;
    private boolean impressed;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    private void asset(View view) {
        if (view != null) {
            assetViews.add(view);
        }
    }

    public void setHeadlineView(View view) {
        asset(view);
    }

    public void setBodyView(View view) {
        asset(view);
    }

    public void setAdvertiserView(View view) {
        asset(view);
    }

    public void setCallToActionView(View view) {
        asset(view);
    }

    public void setIconView(View view) {
        asset(view);
    }

    public void setStoreView(View view) {
        asset(view);
    }

    public void setPriceView(View view) {
        asset(view);
    }

    public void setStarRatingView(View view) {
        asset(view);
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
        asset(mediaView);
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        nativeAd = ad;
        if (mediaView != null) {
            mediaView.setMedia(ad);
        }
        for (View view : assetViews) {
            view.setOnClickListener(v -> {
                AdListener listener = nativeAd.getAdListener();
                if (listener != null) {
                    listener.onAdClicked();
                    listener.onAdOpened();
                }
            });
        }
        // The impression comes on attachment alone, unlike the real SDK, which waits until the ad
        // is on screen.
        if (isAttachedToWindow()) {
            impress();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        impress();
    }

    private void impress() {
        if (nativeAd != null && !impressed && nativeAd.getAdListener() != null) {
            impressed = true;
            nativeAd.getAdListener().onAdImpression();
        }
    }
}
