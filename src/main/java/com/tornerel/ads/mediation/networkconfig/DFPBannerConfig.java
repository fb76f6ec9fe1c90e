/*
 * Supplies banner sizes for DFP adaptive banners with the same logic as the AdMob config. A size
 * set on the builder takes precedence, and otherwise a default comes from the current screen width
 * and orientation. The size is looked up when getAdaptiveBannerSize is called, so setters must run
 * before that call.
 */
package com.tornerel.ads.mediation.networkconfig;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;

public class DFPBannerConfig extends NetworkConfig {
    protected static String TAG = "DFPBannerConfig";
    /**
     * This is a reference to the builder, not a copy of its fields, so later setter calls on that
     * builder are visible here.
     */
    private Builder mBuilder;

    /**
     * The builder constructor is protected, so code outside the package and its subclasses gets a
     * builder through this method.
     */
    public static Builder Builder() {
        return new Builder();
    }

    private DFPBannerConfig(Builder builder) {
        mBuilder = builder;
    }

    /**
     * The inline size for an inline banner, else the anchored size. A size set on the builder
     * wins; otherwise a default is computed from the current screen width.
     */
    public AdSize getAdaptiveBannerSize(Context context, boolean isInline)
    {
        if (isInline) {
            return mBuilder.mInlineAdaptiveBannerSize != null ? mBuilder.mInlineAdaptiveBannerSize :
                    getDefaultInlineAdaptiveBannerSize(context);
        } else {
            return mBuilder.mAnchoredAdaptiveBannerSize != null ? mBuilder.mAnchoredAdaptiveBannerSize :
                    getDefaultAnchoredAdaptiveBannerSize(context);
        }
    }

    /**
     * The width-based default of the same size that getAdaptiveBannerSize picks.
     */
    public static AdSize getDefaultAdaptiveBannerSize(Context context, boolean isInline)
    {
        return isInline ? getDefaultInlineAdaptiveBannerSize(context) : getDefaultAnchoredAdaptiveBannerSize(context);
    }

    /**
     * ScreenUtil gives the width in dp. For example, 411 dp asks the SDK for an anchored banner
     * 411 dp wide, with a height the SDK chooses for the current orientation.
     */
    private static AdSize getDefaultAnchoredAdaptiveBannerSize(Context context)
    {
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, ScreenUtil.getScreenWidthDp(context));
    }

    private static AdSize getDefaultInlineAdaptiveBannerSize(Context context)
    {
        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, ScreenUtil.getScreenWidthDp(context));
    }

    public static class Builder {
        /**
         * Null until a setter stores a non-null size, and null selects the width-based default.
         */
        private AdSize mAnchoredAdaptiveBannerSize;
        private AdSize mInlineAdaptiveBannerSize;

        protected Builder() {

        }

        /**
         * A null argument only logs an error and keeps the previous value. The builder is returned
         * in both cases so calls can be chained.
         */
        public Builder setAnchoredAdaptiveBannerSize(AdSize anchoredAdaptiveBannerSize){
            if (anchoredAdaptiveBannerSize != null) {
                mAnchoredAdaptiveBannerSize = anchoredAdaptiveBannerSize;
                LogUtil.d(TAG, "setAnchoredAdaptiveBannerSize: " +
                        anchoredAdaptiveBannerSize.toString());
            } else {
                LogUtil.e(TAG, "setAnchoredAdaptiveBannerSize Can't Be Null");
            }
            return this;
        }

        public Builder setInlineAdaptiveBannerSize(AdSize inlineAdaptiveBannerSize){
            if (inlineAdaptiveBannerSize != null) {
                mInlineAdaptiveBannerSize = inlineAdaptiveBannerSize;
                LogUtil.d(TAG, "setInlineAdaptiveBannerSize: " +
                        inlineAdaptiveBannerSize.toString());
            } else {
                LogUtil.e(TAG, "setInlineAdaptiveBannerSize Can't Be Null");
            }
            return this;
        }

        public DFPBannerConfig build() {
            return new DFPBannerConfig(this);
        }
    }
}
