/*
 * A multi-banner for the loader tests whose inner banner exists only when its line item's inner
 * extra is exactly "1"; otherwise createBanner gives the base null. The inner banner logs an inner
 * entry, then lets TestNet answer its load. It is given the outer adapter's ad listener, so its
 * load result reaches the same listener as the outer banner.
 */
package com.tornerel.ads.testnet;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.base.BaseBanner;
import com.tornerel.ads.core.custom.multi.CustomMultiBanner;

/**
 * Creates its inner banner only when the "inner" extra is 1.
 */
public class TestMultiBanner extends CustomMultiBanner {

    public TestMultiBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    protected BaseBanner createBanner(Context context, ILineItem lineItem) {
        // A missing extra or any other value, such as "0" or "true", gives no inner banner.
        if (!"1".equals(lineItem.getServerExtras().get("inner"))) {
            return null;
        }
        return new Inner(context, lineItem, getAdListener());
    }

    static class Inner extends BaseBanner {
        private final ILineItem lineItem;
        private final FrameLayout view;

        Inner(Context context, ILineItem lineItem, AdListener adListener) {
            super(context, lineItem, adListener);
            this.lineItem = lineItem;
            view = new FrameLayout(context);
        }

        @Override
        public void loadAd() {
            TestNet.log.add("inner:" + TestNet.id(lineItem));
            // A fill needs no preparing here, so the fill callback is empty and only onAdLoaded is
            // sent.
            TestNet.answer(lineItem, () -> { }, getAdListener());
        }

        @Override
        public View getAdView() {
            return view;
        }

        @Override
        public void destroy() {
        }
    }
}
