package com.tornerel.ads.mediation.helper;

import android.content.Context;
import android.view.View;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeBannerAd;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.tornerel.ads.core.api.utils.ViewUtil;

import java.util.List;

/**
 * Binds a Facebook native or native banner ad into a TorneRel native layout.
 */
public class FacebookNativeHelper {

    /**
     * Copies the ad's texts into the layout, puts the icon and media views and the ad choices mark
     * in, wraps the root layout in Facebook's native layout and registers the interactive views.
     */
    public static View fillNativeAdLayout(NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        // Every view made here uses the root layout's context.
        Context context = nativeAdLayout.getRootLayout().getContext();
        nativeAdLayout.setTitle(nativeAd.getAdHeadline());
        nativeAdLayout.setSubTitle(nativeAd.getAdSocialContext());
        nativeAdLayout.setBody(nativeAd.getAdBodyText());
        nativeAdLayout.setAdvertiser(nativeAd.getAdvertiserName());
        nativeAdLayout.setCallToAction(nativeAd.getAdCallToAction());

        MediaView iconView = null;
        // An icon view is made only when the layout has a slot for it; otherwise null is
        // registered.
        if (nativeAdLayout.hasIconLayout()) {
            iconView = new MediaView(context);
            nativeAdLayout.setIconView(iconView);
        }
        // A native banner ad has no media.
        MediaView mediaView = null;
        // A layout without a media slot also gets a null media view at registration.
        if (nativeAdLayout.hasMediaViewLayout() && nativeAd instanceof NativeAd) {
            mediaView = new MediaView(context);
            nativeAdLayout.setMediaView(mediaView);
        }

        // Facebook's layout becomes the parent of the root layout and is the view returned.
        com.facebook.ads.NativeAdLayout adLayout = new com.facebook.ads.NativeAdLayout(context);
        nativeAdLayout.setAdChoicesView(new AdOptionsView(context, nativeAd, adLayout));
        // The root layout is detached first, since a view that already has a parent can't be
        // added.
        ViewUtil.removeFromParent(nativeAdLayout.getRootLayout());
        adLayout.addView(nativeAdLayout.getRootLayout());

        List<View> clickViews = nativeAdLayout.getInteractiveViewList();
        // The ad must be a NativeAd or a NativeBannerAd; each registers its views differently.
        if (nativeAd instanceof NativeAd) {
            ((NativeAd) nativeAd).registerViewForInteraction(adLayout, mediaView, iconView, clickViews);
        } else {
            ((NativeBannerAd) nativeAd).registerViewForInteraction(adLayout, iconView, clickViews);
        }
        return adLayout;
    }

    /**
     * Records the ad's texts for tracking, without touching any views.
     */
    public static void fillAdContentInfo(AdContentInfo adContentInfo, NativeAdBase nativeAd) {
        adContentInfo.setTitle(nativeAd.getAdHeadline());
        adContentInfo.setSubTitle(nativeAd.getAdSocialContext());
        adContentInfo.setBody(nativeAd.getAdBodyText());
        adContentInfo.setAdvertiser(nativeAd.getAdvertiserName());
        adContentInfo.setCallToAction(nativeAd.getAdCallToAction());
        // The content type is set only for NativeAd; a native banner ad leaves it unset.
        if (nativeAd instanceof NativeAd) {
            adContentInfo.setContentType(((NativeAd) nativeAd).getAdCreativeType() == NativeAd.AdCreativeType.VIDEO
                    ? AdContentInfo.ContentType.VIDEO : AdContentInfo.ContentType.LARGE_IMAGE);
        }
    }
}
