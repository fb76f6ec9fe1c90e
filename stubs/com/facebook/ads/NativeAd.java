// Stand-in for the Facebook Audience Network SDK, which is not to be had here: a plain local
// replacement with only the members the adapters use.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** A native ad with media; a placement id ending in "/video" serves video. */
public class NativeAd extends NativeAdBase {
    public enum AdCreativeType {
        IMAGE,
        VIDEO,
        CAROUSEL,
        UNKNOWN
    }

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * Here by placement id, not the served ad.
     */
    public AdCreativeType getAdCreativeType() {
        return placementId.endsWith("/video") ? AdCreativeType.VIDEO : AdCreativeType.IMAGE;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView, List<View> clickViews) {
        register(view, mediaView, iconView, clickViews);
    }
}
