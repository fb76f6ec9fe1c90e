/*
 * Static view helpers that generate view ids and detach a view from its parent.
 */
package com.tornerel.ads.core.api.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewUtil {
    public static int generateViewIdCompat() {
        return View.generateViewId();
    }

    public static void removeFromParent(View view) {
        ViewParent parent = view.getParent();
        // A view with no parent, or whose parent is not a ViewGroup, is left untouched.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
