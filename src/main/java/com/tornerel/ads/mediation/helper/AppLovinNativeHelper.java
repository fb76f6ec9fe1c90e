/*
 * Copies an AppLovin native ad's texts, icon, image and video URLs and star rating into an
 * AdContentInfo, marking it as video when a video URL is present.
 */
package com.tornerel.ads.mediation.helper;

import android.text.TextUtils;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;

public class AppLovinNativeHelper {

  public static void fillAdContentInfo(AdContentInfo adContentInfo,
                                       AppLovinNativeAd nativeAd) {
    adContentInfo.setTitle(nativeAd.getTitle());
    adContentInfo.setSubTitle(nativeAd.getCaptionText());
    adContentInfo.setBody(nativeAd.getDescriptionText());
    adContentInfo.setCallToAction(nativeAd.getCtaText());
    adContentInfo.setIconUrl(nativeAd.getIconUrl());
    adContentInfo.setImageUrl(nativeAd.getImageUrl());
    adContentInfo.setVideoUrl(nativeAd.getVideoUrl());
    // The star rating is stored in its string form. Content type changes only for a non-empty
    // video URL and otherwise keeps its existing value.
    adContentInfo.setRating(String.valueOf(nativeAd.getStarRating()));

    if (!TextUtils.isEmpty(nativeAd.getVideoUrl())) {
      adContentInfo.setContentType(AdContentInfo.ContentType.VIDEO);
    }
  }
}
