// Stand-in for the Facebook Audience Network SDK, which is not to be had here: a plain local
// replacement with only the members the adapters use.
package com.facebook.ads;

import android.content.Context;

/** Debug and test settings; the stand-in serves the same ads either way. */
public class AdSettings {
    public static void turnOnSDKDebugger(Context context) {
    }

    public static void setDebugBuild(boolean debugBuild) {
    }

    public static void setTestMode(boolean testMode) {
    }
}
