/*
 * Integer constants for the banner_mode and splash_orientation server extras that GoogleAdHelper
 * parses; 0 is each default.
 */
package com.tornerel.ads.mediation.helper;

public class GoogleAdMode {
    public static class BannerMode {
        public static final int BANNER = 0;
        public static final int ADAPTIVE_BANNER = 1;
    }
    public static class SplashOrientation {
        public static final int PORTRAIT = 0;
        public static final int LANDSCAPE = 1;
    }
}
