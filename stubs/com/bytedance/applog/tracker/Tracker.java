// Stand-in for the ByteDance AppLog click auto-tracker, which is not to be had here.
package com.bytedance.applog.tracker;

import android.view.View;

/** Counts the clicks it is told of; the real tracker reports them to its own service. */
public class Tracker {
    private static int clicks;

    public static void onClick(View view) {
        clicks++;
    }

    public static int getClickCount() {
        return clicks;
    }
}
