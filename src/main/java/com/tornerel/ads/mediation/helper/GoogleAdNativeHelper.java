/*
 * Turns a Google unified native ad into views. fillNativeAdView copies the ad's assets into a
 * NativeAdLayout and wraps the layout's root in a new UnifiedNativeAdView. It registers only the
 * asset views that the interactive area marks, then attaches the ad last. fillAdContentInfo copies
 * the same assets as plain strings into an AdContentInfo record. hasMedia decides whether a
 * MediaView is created, and getAdChoicesView supplies a locally drawn "AD" label.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.tornerel.ads.core.api.ad.nativead.layout.InteractiveArea;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.api.utils.ViewUtil;

import java.util.List;

public class GoogleAdNativeHelper {

    /**
     * Text assets are set even when null, leaving the layout to handle absent values. The root
     * layout becomes a child of the returned view, so the returned view is what must be attached
     * for display.
     */
    public static UnifiedNativeAdView fillNativeAdView(Context context, UnifiedNativeAd nativeAd, NativeAdLayout nativeAdLayout){
        nativeAdLayout.setTitle(nativeAd.getHeadline());
        nativeAdLayout.setBody(nativeAd.getBody());
        nativeAdLayout.setAdvertiser(nativeAd.getAdvertiser());
        nativeAdLayout.setCallToAction(nativeAd.getCallToAction());

        NativeAd.Image iconImage = nativeAd.getIcon();
        // A loaded drawable is preferred; the URI is used only when there is no drawable, and with
        // neither the icon is left unset.
        if (iconImage != null) {
            if (iconImage.getDrawable() != null) {
                nativeAdLayout.setIcon(iconImage.getDrawable());
            } else if (iconImage.getUri() != null){
                nativeAdLayout.setIcon(iconImage.getUri().toString());
            }
        }

        MediaView mediaView = null;
        // A MediaView is created only when the layout has a media slot and the ad has an image or
        // video; otherwise mediaView stays null and is not registered below.
        if (nativeAdLayout.hasMediaViewLayout() && hasMedia(nativeAd)) {
            mediaView = new MediaView(context);
            mediaView.setImageScaleType(nativeAdLayout.getMediaImageScaleType());
            nativeAdLayout.setMediaView(mediaView);
        }
        nativeAdLayout.setAdChoicesView(getAdChoicesView(context));

        Double starRating = nativeAd.getStarRating();
        if (starRating != null) {
            nativeAdLayout.setRating(starRating);
        }

        nativeAdLayout.setPrice(nativeAd.getPrice());
        nativeAdLayout.setStore(nativeAd.getStore());

        UnifiedNativeAdView adView = new UnifiedNativeAdView(context);

        // The root view of the ad is UnifiedNativeAdView, You should add all views in
        //          nativeAdLayout.getRootLayout()
        // Register ad call-to_action and other views for impression tracking.
        ViewUtil.removeFromParent(nativeAdLayout.getRootLayout());
        // The root is detached from any earlier parent first, because addView throws if the child
        // already has a parent; reusing a layout for a new ad moves it into the new ad view.
        adView.addView(nativeAdLayout.getRootLayout());

        // Only assets flagged in the interactive area are registered with the ad view; a slot that
        // is filled but not flagged is shown yet not registered as that asset.
        InteractiveArea interactiveArea = nativeAdLayout.getInteractiveArea();

        if (interactiveArea.hasTitle()) {
            adView.setHeadlineView(nativeAdLayout.getTitle());
        }

        if (interactiveArea.hasBody()) {
            adView.setBodyView(nativeAdLayout.getBody());
        }

        if (interactiveArea.hasAdvertiser()) {
            adView.setAdvertiserView(nativeAdLayout.getAdvertiser());
        }

        if (interactiveArea.hasCallToAction()) {
            adView.setCallToActionView(nativeAdLayout.getCallToAction());
        }

        if (interactiveArea.hasIconLayout()) {
            adView.setIconView(nativeAdLayout.getIconLayout());
        }

        if (mediaView != null) {
            adView.setMediaView(mediaView);
        }

        if (interactiveArea.hasStore()) {
            adView.setStoreView(nativeAdLayout.getStore());
        }

        if (interactiveArea.hasPrice()) {
            adView.setPriceView(nativeAdLayout.getPrice());
        }

        // Either a rating text view or a rating bar makes getRatingView the registered star-rating
        // view.
        if (interactiveArea.hasRatingTextView() || interactiveArea.hasRatingBar()) {
            // Ratings can be optional on some Native Formats.
            adView.setStarRatingView(nativeAdLayout.getRatingView());
        }

        // This needs to be set last
        adView.setNativeAd(nativeAd);
        return adView;
    }

    /**
     * Only the first image is checked: it counts if it has a drawable or a non-empty URI, so a
     * usable later image is ignored when the first is empty; otherwise video content decides.
     */
    private static boolean hasMedia(UnifiedNativeAd nativeAd) {
        List<NativeAd.Image> images = nativeAd.getImages();
        if (images != null && !images.isEmpty()) {
            NativeAd.Image image = images.get(0);
            // 存在图片
            if (image.getDrawable() != null || (image.getUri() != null && !TextUtils.isEmpty(image.getUri().toString()))) {
                return true;
            }
        }
        VideoController vc = nativeAd.getVideoController();
        if (vc != null && vc.hasVideoContent()) {
            return true;
        }
        return false;
    }


    // 该广告的提示
    private static View getAdChoicesView(Context context) {
        // 6dp horizontal and 2dp vertical padding around 10dp text, converted to pixels for the
        // given context.
        TextView adChoicesView = new TextView(context);
        adChoicesView.setPadding(ScreenUtil.dp2px(context, 6), ScreenUtil.dp2px(context, 2),
                ScreenUtil.dp2px(context, 6), ScreenUtil.dp2px(context, 2));
        adChoicesView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        adChoicesView.setTextColor(Color.parseColor("#03AECD"));
        adChoicesView.setText("AD");
        adChoicesView.setBackgroundColor(Color.parseColor("#EAEAEA"));
        return adChoicesView;
    }


    /**
     * Unlike fillNativeAdView, only URIs are recorded here, so an icon available only as a
     * drawable leaves the icon URL unset.
     */
    public static void fillAdContentInfo(AdContentInfo adContentInfo, UnifiedNativeAd nativeAd) {
        adContentInfo.setTitle(nativeAd.getHeadline());
        adContentInfo.setBody(nativeAd.getBody());
        adContentInfo.setAdvertiser(nativeAd.getAdvertiser());
        adContentInfo.setCallToAction(nativeAd.getCallToAction());

        NativeAd.Image iconImage = nativeAd.getIcon();
        if (iconImage != null && iconImage.getUri() != null) {
            adContentInfo.setIconUrl(iconImage.getUri().toString());
        }

        List<NativeAd.Image> images = nativeAd.getImages();
        if (images != null && !images.isEmpty()) {
            // The first image with a URI sets the image URL and LARGE_IMAGE, then the loop stops.
            for (NativeAd.Image image : images) {
                if (image.getUri() != null){
                    adContentInfo.setImageUrl(image.getUri().toString());
                    adContentInfo.setContentType(AdContentInfo.ContentType.LARGE_IMAGE);
                    break;
                }
            }
        }

        VideoController vc = nativeAd.getVideoController();
        // Checked after the images, so video content overrides LARGE_IMAGE while any image URL
        // already set is kept.
        if (vc != null && vc.hasVideoContent()) {
            adContentInfo.setContentType(AdContentInfo.ContentType.VIDEO);
        }

        Double starRating = nativeAd.getStarRating();
        if (starRating != null) {
            // Stored as Double.toString text, e.g. 4.5 becomes "4.5".
            adContentInfo.setRating(starRating.toString());
        }

        adContentInfo.setPrice(nativeAd.getPrice());
        adContentInfo.setStore(nativeAd.getStore());
    }
}
