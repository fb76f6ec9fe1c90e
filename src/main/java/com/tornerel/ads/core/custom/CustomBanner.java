package com.tornerel.ads.core.custom;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.internal.adapter.Adapter;

/**
 * Base of banner adapters; the caller puts getAdView() on screen.
 */
public abstract class CustomBanner extends Adapter {
    /**
     * Kept as the application context, so this field holds no activity.
     */
    private final Context context;

    public CustomBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
        this.context = context.getApplicationContext();
    }

    protected AdListener getAdListener() {
        return forwarder();
    }

    public abstract View getAdView();

    /**
     * The banner's height in px, by the line item's size; a size the enum doesn't know gets the
     * smart banner height.
     */
    public int getHeight() {
        BannerAdSize size = getLineItem().getBannerAdSize();
        // Returns heights only, the second number of each size: 300x250 gives 250 dp, about 688 px
        // at density 2.75.
        switch (size) {
            case BANNER_320_50:
                return ScreenUtil.dp2px(context, 50);
            case BANNER_320_100:
                return ScreenUtil.dp2px(context, 100);
            case BANNER_300_250:
                return ScreenUtil.dp2px(context, 250);
            case BANNER_468_60:
                return ScreenUtil.dp2px(context, 60);
            case BANNER_728_90:
                return ScreenUtil.dp2px(context, 90);
            // UNKNOWN lands here. A null size throws NullPointerException at the switch instead.
            default:
                return getSmartBannerHeight(context);
        }
    }

    /**
     * Subclasses may override this; the default is 50 dp.
     */
    protected int getSmartBannerHeight(Context context) {
        return ScreenUtil.dp2px(context, 50);
    }
}
