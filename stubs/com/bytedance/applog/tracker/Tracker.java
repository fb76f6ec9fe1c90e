// Stand-in for the ByteDance AppLog click auto-tracker, which is not to be had here.
package com.bytedance.applog.tracker;

import android.view.View;

/** Hears the clicks the app reports; the real tracker sends them to its own service. */
public class Tracker {
    public static void onClick(View view) {
    }
}
