/*
 * Polls a view's visibility on the main thread every 200 ms while the view is attached. Each
 * change becomes an onVisible or onHiden call, and the first visible moment also fires
 * onImpression. Attach and detach events queue a fresh check, so polling resumes after the view is
 * reattached.
 */
package com.tornerel.ads.core.api.ad.interaction;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Watches a view while it is attached to a window: it reports onVisible when the view is shown
 * with a visible area, onHiden when it no longer is, and onImpression the first time it is
 * visible.
 */
public class InteractionChecker {
    private static final long CHECK_INTERVAL = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public InteractionChecker(Context context) {
    }

    public void checkImpression(final View view, final SimpleImpressionListener listener) {
        // Each checked view gets its own runnable, so its visible and impressed state is never
        // shared with other views.
        final Runnable check = new Runnable() {
            private boolean visible;
            private boolean impressed;

            @Override
            public void run() {
                Rect rect = new Rect();
                // Visible means attached, shown through its parents, and with a non-empty
                // on-screen rectangle; a view of zero width counts as hidden.
                boolean nowVisible = view.isAttachedToWindow() && view.isShown()
                        && view.getGlobalVisibleRect(rect) && rect.width() > 0 && rect.height() > 0;
                if (nowVisible != visible) {
                    visible = nowVisible;
                    if (visible) {
                        listener.onVisible();
                        if (!impressed) {
                            impressed = true;
                            listener.onImpression();
                        }
                    } else {
                        listener.onHiden();
                    }
                }
                // The attach listener and the delayed repost both queue this same runnable, so
                // pending copies are dropped first to keep a single polling chain.
                handler.removeCallbacks(this);
                // Once the view is detached nothing is reposted, which stops polling until the
                // view is attached again.
                if (view.isAttachedToWindow()) {
                    handler.postDelayed(this, CHECK_INTERVAL);
                }
            }
        };
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                handler.post(check);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The posted run finds the view detached, reports onHiden if it was visible, and
                // stops.
                handler.post(check);
            }
        });
        if (view.isAttachedToWindow()) {
            handler.post(check);
        }
    }
}
