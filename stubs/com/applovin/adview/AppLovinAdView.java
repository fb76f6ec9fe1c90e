// Stand-in for the AppLovin SDK, which is not to be had here: a plain local replacement with only
// the members the adapters use.
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.StandInAd;

/** A banner view: loadNextAd receives an ad, renderAd shows it, a click on it is the ad's click. */
public class AppLovinAdView extends FrameLayout {
    private final boolean hasZone;
    private final String zoneId;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAd rendered;

    public AppLovinAdView(AppLovinAdSize adSize, Context context) {
        this(adSize, null, false, context);
    }

    public AppLovinAdView(AppLovinAdSize adSize, String zoneId, Context context) {
        this(adSize, zoneId, true, context);
    }

    /**
     * The ad size is ignored in this stub, unlike the SDK, where the view takes its size from it.
     */
    private AppLovinAdView(AppLovinAdSize adSize, String zoneId, boolean hasZone, Context context) {
        super(context);
        this.zoneId = zoneId;
        this.hasZone = hasZone;
        setOnClickListener(v -> {
            if (rendered != null && clickListener != null) {
                clickListener.adClicked(rendered);
            }
        });
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    /**
     * Without a zone, or with a non-empty zone, every call receives a new ad with no request made,
     * unlike the SDK, which fetches one and can fail to fill.
     */
    public void loadNextAd() {
        if (hasZone && TextUtils.isEmpty(zoneId)) {
            StandInAd.post(() -> loadListener.failedToReceiveAd(StandInAd.INVALID_ZONE));
        } else {
            StandInAd ad = new StandInAd();
            StandInAd.post(() -> loadListener.adReceived(ad));
        }
    }

    public void renderAd(AppLovinAd ad) {
        rendered = ad;
        removeAllViews();
        View creative = new View(getContext());
        creative.setBackgroundColor(Color.rgb(0, 120, 200));
        addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (displayListener != null) {
            displayListener.adDisplayed(ad);
        }
    }

    public void destroy() {
        if (rendered != null && displayListener != null) {
            displayListener.adHidden(rendered);
        }
        rendered = null;
        removeAllViews();
    }
}
