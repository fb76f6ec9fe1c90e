/*
 * Fans out IronSource demand-only interstitial events to any number of registered listeners. The
 * private constructor installs one forwarding SDK listener, so nothing is relayed until
 * getInstance has been called at least once. Each SDK callback logs the event, wraps the matching
 * listener call in a Callback and hands it to callbackEvent. Registration, removal and dispatch
 * all lock mListenerList. Every listener receives events for every instance id, so a listener must
 * check instanceId itself.
 */
package com.tornerel.ads.mediation.helper;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class IronSourceInterstitialHelper {
    private static final String TAG = "IronSourceInterstitialHelper";
    /**
     * Created lazily by getInstance with double-checked locking on the class object, so the
     * constructor, and with it the SDK listener setup, runs once.
     */
    private static IronSourceInterstitialHelper sInstance;
    /**
     * Listeners in registration order, which is the order callbackEvent calls them; each access
     * locks this list.
     */
    private final List<ISDemandOnlyInterstitialListener> mListenerList = new ArrayList<>();

    public static IronSourceInterstitialHelper getInstance() {
        if (sInstance == null) {
            synchronized (IronSourceInterstitialHelper.class) {
                if (sInstance == null) {
                    sInstance = new IronSourceInterstitialHelper();
                }
            }
        }
        return sInstance;
    }

    private IronSourceInterstitialHelper() {
        // Hands the SDK this single forwarding object; every SDK interstitial event reaches the
        // app's listeners only through it.
        IronSource.setISDemandOnlyInterstitialListener(new ISDemandOnlyInterstitialListener() {
            // instanceId is final so the anonymous Callback can capture it and pass the same id to
            // each listener.
            @Override
            public void onInterstitialAdReady(final String instanceId) {
                LogUtil.d(TAG, "onInterstitialAdReady: " + instanceId);
                callbackEvent(new Callback() {
                    @Override
                    public void onEvent(ISDemandOnlyInterstitialListener listener) {
                        listener.onInterstitialAdReady(instanceId);
                    }
                });
            }

            // The error object is relayed unchanged to each listener; only the id is logged here.
            @Override
            public void onInterstitialAdLoadFailed(final String instanceId, final IronSourceError ironSourceError) {
                LogUtil.d(TAG, "onInterstitialAdLoadFailed: " + instanceId);
                callbackEvent(new Callback() {
                    @Override
                    public void onEvent(ISDemandOnlyInterstitialListener listener) {
                        listener.onInterstitialAdLoadFailed(instanceId, ironSourceError);
                    }
                });
            }

            // Dispatch is synchronous: every listener has run before this method returns to the
            // SDK.
            @Override
            public void onInterstitialAdOpened(final String instanceId) {
                LogUtil.d(TAG, "onInterstitialAdOpened: " + instanceId);
                callbackEvent(new Callback() {
                    @Override
                    public void onEvent(ISDemandOnlyInterstitialListener listener) {
                        listener.onInterstitialAdOpened(instanceId);
                    }
                });
            }

            // Unlike the load failure above, the log line includes the error as well as the id.
            @Override
            public void onInterstitialAdShowFailed(final String instanceId, final IronSourceError ironSourceError) {
                LogUtil.d(TAG, "onInterstitialAdShowFailed: " + instanceId + ", error: " + ironSourceError);
                callbackEvent(new Callback() {
                    @Override
                    public void onEvent(ISDemandOnlyInterstitialListener listener) {
                        listener.onInterstitialAdShowFailed(instanceId, ironSourceError);
                    }
                });
            }

            @Override
            public void onInterstitialAdClicked(final String instanceId) {
                LogUtil.d(TAG, "onInterstitialAdClicked: " + instanceId);
                callbackEvent(new Callback() {
                    @Override
                    public void onEvent(ISDemandOnlyInterstitialListener listener) {
                        listener.onInterstitialAdClicked(instanceId);
                    }
                });
            }

            // Listeners run on whatever thread the SDK uses for this callback, while the list lock
            // is held.
            @Override
            public void onInterstitialAdClosed(final String instanceId) {
                LogUtil.d(TAG, "onInterstitialAdClosed: " + instanceId);
                callbackEvent(new Callback() {
                    @Override
                    public void onEvent(ISDemandOnlyInterstitialListener listener) {
                        listener.onInterstitialAdClosed(instanceId);
                    }
                });
            }
        });
    }

    /**
     * Null and already-registered listeners, compared by equals, are ignored, so one listener gets
     * each event at most once even if registered twice.
     */
    public void registerISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        synchronized (mListenerList) {
            if (listener != null && !mListenerList.contains(listener)) {
                mListenerList.add(listener);
            }
        }
    }

    /**
     * Removes the first equal entry; a null or unknown listener leaves the list unchanged.
     */
    public void unregisterISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        synchronized (mListenerList) {
            if (listener != null) {
                mListenerList.remove(listener);
            }
        }
    }

    /**
     * Calls each listener while holding the list lock. The loop runs over a copy, so a listener
     * that registers or unregisters from inside its callback leaves the others their event.
     */
    private void callbackEvent(Callback callback) {
        synchronized (mListenerList) {
            for (ISDemandOnlyInterstitialListener listener : new ArrayList<>(mListenerList)) {
                callback.onEvent(listener);
            }
        }
    }

    /**
     * Lets one dispatch loop serve all six events, since each SDK method only differs in which
     * listener method it calls.
     */
    private interface Callback {
        void onEvent(ISDemandOnlyInterstitialListener listener);
    }
}
