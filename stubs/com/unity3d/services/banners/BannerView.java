// Stand-in for the Unity Ads SDK, which is not to be had here: a plain local replacement with only
// the members the adapters use.
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.unity3d.ads.UnityAds;

/** A banner of one placement and size; once loaded, a click on it is the banner's click. */
public class BannerView extends FrameLayout {
    public interface IListener {
        void onBannerLoaded(BannerView bannerView);

        void onBannerClick(BannerView bannerView);

        void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);
    }

    private final String placementId;
    private IListener listener;
    private boolean loaded;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        float density = activity.getResources().getDisplayMetrics().density;
        setLayoutParams(new LayoutParams(Math.round(size.getWidth() * density), Math.round(size.getHeight() * density)));
        setOnClickListener(v -> {
            if (loaded && listener != null) {
                listener.onBannerClick(this);
            }
        });
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The stub fails only here, with NATIVE_ERROR; unlike Unity Ads, it never reports
            // NO_FILL.
            if (UnityAds.getGameId() == null || TextUtils.isEmpty(placementId)) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo("Invalid placement", BannerErrorCode.NATIVE_ERROR));
                return;
            }
            loaded = true;
            removeAllViews();
            // The stub shows a plain dark view where Unity Ads shows a served creative, and it
            // never calls onBannerLeftApplication.
            View creative = new View(getContext());
            creative.setBackgroundColor(Color.rgb(30, 30, 30));
            addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onBannerLoaded(this);
        });
    }

    public void destroy() {
        loaded = false;
        removeAllViews();
    }
}
