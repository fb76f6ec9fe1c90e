package com.tornerel.ads.core.custom.multi;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.core.custom.base.BaseBanner;

/**
 * A banner adapter that creates, on its first load, the BaseBanner that fits its line item and
 * delegates to it. Without one, the load fails as an invalid request.
 */
public abstract class CustomMultiBanner extends CustomBanner {
    private final Context context;
    private BaseBanner banner;

    public CustomMultiBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // The context as given, not the application context CustomBanner keeps, goes to
        // createBanner.
        this.context = context;
    }

    protected abstract BaseBanner createBanner(Context context, ILineItem lineItem);

    @Override
    protected void loadAd() {
        // Created once and reused across loads; a null result is retried on the next load.
        if (banner == null) {
            banner = createBanner(context, getLineItem());
        }
        if (banner == null) {
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("No Banner Created"));
            return;
        }
        // The config is pushed before every load so the delegate sees the current one.
        banner.setAdConfig(getAdConfig());
        banner.loadAd();
    }

    @Override
    protected boolean isReady() {
        return super.isReady() && banner != null && banner.isReady();
    }

    @Override
    public View getAdView() {
        return banner != null ? banner.getAdView() : null;
    }

    @Override
    protected void destroy() {
        if (banner != null) {
            banner.destroy();
        }
    }
}
