// Stand-in for the Vungle SDK, which is not to be had here: a plain local replacement with only the
// members the adapters use.
package com.vungle.warren;

import android.content.Context;

/** The stand-in's own holder of the app context its views are made with, not an SDK class. */
class StandInContext {
    private static Context context;

    static void set(Context context) {
        StandInContext.context = context.getApplicationContext();
    }

    static Context get() {
        return context;
    }
}
