// Stand-in for the Google Mobile Ads SDK, which is not to be had here: a plain local
// replacement with only the members the adapters use. 
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

/**
 * A native ad: texts, an icon and one image, and video content when its ad unit id ends in
 * "/video".
 */
public abstract class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getAdvertiser();

    public abstract NativeAd.Image getIcon();

    public abstract List<NativeAd.Image> getImages();

    public abstract Double getStarRating();

    public abstract String getPrice();

    public abstract String getStore();

    public abstract VideoController getVideoController();

    public abstract void destroy();

    abstract AdListener getAdListener();

    /** Made by the stand-in AdLoader. */
    public static UnifiedNativeAd create(String adUnitId, int index, boolean startMuted, AdListener listener) {
        return new Impl(adUnitId, index, startMuted, listener);
    }

    private static class Impl extends UnifiedNativeAd {
        private final int index;
        private final VideoController videoController;
        private final AdListener listener;
        private boolean destroyed;

        Impl(String adUnitId, int index, boolean startMuted, AdListener listener) {
            this.index = index;
            this.listener = listener;
            this.videoController = new VideoController(adUnitId.endsWith("/video"), startMuted);
        }

        private static NativeAd.Image image(int color, String name) {
            return new NativeAd.Image() {
                @Override
                public Drawable getDrawable() {
                    return new ColorDrawable(color);
                }

                @Override
                public Uri getUri() {
                    return Uri.parse("file:///android_asset/" + name);
                }
            };
        }

        @Override
        public String getHeadline() {
            // Texts, rating, price and store are fixed values in this stub, with only the index
            // varying the headline and body, whereas the real SDK returns what the served ad
            // carries.
            return "Ad headline " + index;
        }

        @Override
        public String getBody() {
            return "Ad body " + index;
        }

        @Override
        public String getCallToAction() {
            return "Install";
        }

        @Override
        public String getAdvertiser() {
            return "Advertiser";
        }

        @Override
        public NativeAd.Image getIcon() {
            return image(Color.BLUE, "icon.png");
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return Collections.singletonList(image(Color.DKGRAY, "image.png"));
        }

        @Override
        public Double getStarRating() {
            return 4.5;
        }

        @Override
        public String getPrice() {
            return "Free";
        }

        @Override
        public String getStore() {
            return "Google Play";
        }

        @Override
        public VideoController getVideoController() {
            return videoController;
        }

        @Override
        public void destroy() {
            // Here destroy only sets the flag that makes getAdListener return null, silencing
            // later clicks and impressions, whereas the real SDK destroys the ad object.
            destroyed = true;
        }

        @Override
        AdListener getAdListener() {
            return destroyed ? null : listener;
        }
    }
}
