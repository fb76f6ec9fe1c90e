/*
 * Static helpers that convert dp to px using the display density, read the screen width, and
 * classify the screen size.
 */
package com.tornerel.ads.core.api.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class ScreenUtil {
    public static int dp2px(Context context, int dp) {
        // Rounds to the nearest pixel: 50 dp at density 2.75 is 137.5, which gives 138 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * In px.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Truncates toward zero: 1080 px at density 2.75 is 392.7, which gives 392 dp.
        return (int) (metrics.widthPixels / metrics.density);
    }

    public static boolean isTablet(Context context) {
        // Both the large and extra-large size classes count as tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
