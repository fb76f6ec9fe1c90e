/*
 * Picks the Vungle banner implementation from the line item's size and gives it this object's ad
 * listener. BANNER_320_50 and BANNER_728_90 use VungleNormalBanner, and BANNER_300_250 uses
 * VungleMrecBanner.
 */
package com.tornerel.ads.mediation.banner;

import android.content.Context;

import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.base.BaseBanner;
import com.tornerel.ads.core.custom.multi.CustomMultiBanner;

public class VungleBanner extends CustomMultiBanner {

    public VungleBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Nullable
    @Override
    protected BaseBanner createBanner(Context context, ILineItem lineItem) {
        switch (lineItem.getBannerAdSize()) {
            case BANNER_320_50:
            case BANNER_728_90:
                return new VungleNormalBanner(context, lineItem, getAdListener());
            case BANNER_300_250:
                return new VungleMrecBanner(context, lineItem, getAdListener());
        }
        // Any other size returns null.
        return null;
    }

    @Override
    public String getMediationVersion() {
        return "6.5.3.1";
    }
}
