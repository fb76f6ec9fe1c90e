// Stand-in for the Chartboost SDK, which is not to be had here: a plain local replacement with only
// the members the adapters use.
package com.chartboost.sdk;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.chartboost.sdk.Banner.BannerSize;
import com.chartboost.sdk.Events.ChartboostCacheError;
import com.chartboost.sdk.Events.ChartboostCacheEvent;
import com.chartboost.sdk.Events.ChartboostClickEvent;
import com.chartboost.sdk.Events.ChartboostShowEvent;

/**
 * A banner of a location: cache() loads it, show() puts up the creative at its size, a click is its
 * click.
 */
public class ChartboostBanner extends FrameLayout {
    private final String location;
    private final BannerSize size;
    private final ChartboostBannerListener listener;
    private boolean cached;

    public ChartboostBanner(Context context, String location, BannerSize size, ChartboostBannerListener listener) {
        super(context);
        this.location = location;
        this.size = size;
        this.listener = listener;
        setOnClickListener(v -> {
            if (getChildCount() > 0) {
                listener.onAdClicked(new ChartboostClickEvent(location), null);
            }
        });
    }

    /** Each cache gives one banner; it is not refreshed on its own here. */
    public void setAutomaticallyRefreshesContent(boolean refresh) {
    }

    public void cache() {
        Chartboost.post(() -> {
            if (!Chartboost.isStarted()) {
                listener.onAdCached(new ChartboostCacheEvent(location),
                        new ChartboostCacheError(ChartboostCacheError.Code.SESSION_NOT_STARTED));
            } else if (TextUtils.isEmpty(location)) {
                listener.onAdCached(new ChartboostCacheEvent(location),
                        new ChartboostCacheError(ChartboostCacheError.Code.BANNER_DISABLED));
            } else {
                cached = true;
                listener.onAdCached(new ChartboostCacheEvent(location), null);
            }
        });
    }

    /**
     * This stub draws a plain green view at the size's dp in place of a served creative; the
     * Chartboost SDK shows the loaded ad.
     */
    public void show() {
        if (!cached) {
            return;
        }
        removeAllViews();
        View creative = new View(getContext());
        creative.setBackgroundColor(Color.rgb(40, 160, 80));
        int[] dp = size == BannerSize.MEDIUM ? new int[]{300, 250}
                : size == BannerSize.LEADERBOARD ? new int[]{728, 90} : new int[]{320, 50};
        float density = getResources().getDisplayMetrics().density;
        addView(creative, new LayoutParams(Math.round(dp[0] * density), Math.round(dp[1] * density)));
        listener.onAdShown(new ChartboostShowEvent(location), null);
    }

    public void detachBanner() {
        cached = false;
        removeAllViews();
    }
}
