// Stand-in for the Unity Ads SDK, which is not to be had here: a plain local replacement with only
// the members the adapters use.
package com.unity3d.services.banners;

public enum BannerErrorCode {
    UNKNOWN,
    NATIVE_ERROR,
    WEBVIEW_ERROR,
    NO_FILL
}
