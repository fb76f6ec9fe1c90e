/*
 * Decides whether the app is in the background from ActivityManager's list of running processes.
 */
package com.tornerel.ads.core.internal.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppStatusUtil {

    /**
     * True unless the app's own process is in the foreground.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Only a process named exactly as the package matches, so a secondary process
                // whose name has a suffix is skipped.
                if (info.processName.equals(context.getPackageName())) {
                    return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // A null list or no matching process counts as background.
        return true;
    }
}
