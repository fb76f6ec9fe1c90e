/*
 * Picks a Facebook native implementation for each line item from the native mode in its server
 * extras, through the CustomMultiNative factory hook, and reports a fixed mediation version.
 */
package com.tornerel.ads.mediation.nativead;

import android.content.Context;

import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.base.BaseNative;
import com.tornerel.ads.core.custom.multi.CustomMultiNative;
import com.tornerel.ads.mediation.helper.FacebookHelper;

public class FacebookNative extends CustomMultiNative {

    public FacebookNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Nullable
    @Override
    protected BaseNative createNative(Context context, ILineItem lineItem) {
        int nativeMode = FacebookHelper.getNativeMode(lineItem.getServerExtras());
        // 0: normal native, 1: native banner
        switch (nativeMode) {
            case 0:
                // Both variants receive this wrapper's ad listener and header-bidding listener;
                // any mode other than 0 or 1 yields null.
                return new FacebookNormalNative(context, lineItem, getAdListener(), getHeaderBiddingListener());
            case 1:
                return new FacebookNativeBanner(context, lineItem, getAdListener(), getHeaderBiddingListener());
            default:
                return null;
        }
    }

    @Override
    public String getMediationVersion() {
        return "6.0.0.0";
    }
}
