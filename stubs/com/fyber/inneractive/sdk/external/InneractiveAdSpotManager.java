// Stand-in for the Fyber (Inneractive) SDK, which is not to be had here: a plain local replacement
// with only the members the adapters use.
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Makes spots. A spot answers a request on the main looper: before the SDK was started the app
 * id is unknown, an empty spot id is invalid input, else it fills and hands back the unit
 * controller that was added to it.
 */
public class InneractiveAdSpotManager {
    private static final InneractiveAdSpotManager INSTANCE = new InneractiveAdSpotManager();
    static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static InneractiveAdSpotManager get() {
        return INSTANCE;
    }

    public InneractiveAdSpot createSpot() {
        return new InneractiveAdSpot() {
            private InneractiveUnitController controller;
            private RequestListener listener;
            private boolean ready;

            @Override
            public void addUnitController(InneractiveUnitController controller) {
                this.controller = controller;
                controller.setAdSpot(this);
            }

            @Override
            public InneractiveUnitController getSelectedUnitController() {
                return controller;
            }

            @Override
            public void setRequestListener(RequestListener listener) {
                this.listener = listener;
            }

            @Override
            public void requestAd(InneractiveAdRequest request) {
                HANDLER.post(() -> {
                    if (!InneractiveAdManager.wasInitialized()) {
                        listener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.UNKNOWN_APP_ID);
                    } else if (TextUtils.isEmpty(request.getSpotId())) {
                        listener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.INVALID_INPUT);
                    } else {
                        ready = true;
                        listener.onInneractiveSuccessfulAdRequest(this);
                    }
                });
            }

            @Override
            public boolean isReady() {
                return ready;
            }

            @Override
            public void destroy() {
                ready = false;
            }
        };
    }
}
