/*
 * Fans out IronSource demand-only rewarded video events to any number of registered listeners. The
 * private constructor installs one forwarding SDK listener, so events are relayed only after
 * getInstance has first been called. Each of the seven SDK callbacks logs the event, wraps the
 * matching listener call in a Callback and passes it to callbackEvent, which calls the listeners
 * in registration order. Registration, removal and dispatch share the lock on mListenerList.
 * Listeners receive events for all instance ids and must filter by instanceId themselves.
 */
package com.tornerel.ads.mediation.helper;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class IronSourceRewardedVideoHelper {
    private static final String TAG = "IronSourceRewardedVideoHelper";
    /**
     * Built lazily under the class lock in getInstance, so the SDK listener is installed only
     * once.
     */
    private static IronSourceRewardedVideoHelper sInstance;
    /**
     * Ordered as registered; every read and write holds this list's own monitor.
     */
    private final List<ISDemandOnlyRewardedVideoListener> mListenerList = new ArrayList<>();

    public static IronSourceRewardedVideoHelper getInstance() {
        if (sInstance == null) {
            synchronized (IronSourceRewardedVideoHelper.class) {
                if (sInstance == null) {
                    sInstance = new IronSourceRewardedVideoHelper();
                }
            }
        }
        return sInstance;
    }

    private IronSourceRewardedVideoHelper() {
        // The single forwarding object given to the SDK; app listeners are reached only through
        // it.
        IronSource.setISDemandOnlyRewardedVideoListener(new ISDemandOnlyRewardedVideoListener() {
            // instanceId is final so the anonymous Callback can capture it and give each listener
            // the same id.
            @Override
            public void onRewardedVideoAdLoadSuccess(final String instanceId) {
                LogUtil.d(TAG, "onRewardedVideoAdLoadSuccess: " + instanceId);
                callbackEvent(new Callback() {
                    @Override
                    public void onEvent(ISDemandOnlyRewardedVideoListener listener) {
                        listener.onRewardedVideoAdLoadSuccess(instanceId);
                    }
                });
            }

            // Both the id and the error are logged, then relayed to listeners as received.
            @Override
            public void onRewardedVideoAdLoadFailed(final String instanceId, final IronSourceError ironSourceError) {
                LogUtil.d(TAG, "onRewardedVideoAdLoadFailed: " + instanceId + ", error: " + ironSourceError);
                callbackEvent(new Callback() {
                    @Override
                    public void onEvent(ISDemandOnlyRewardedVideoListener listener) {
                        listener.onRewardedVideoAdLoadFailed(instanceId, ironSourceError);
                    }
                });
            }

            // Runs every listener synchronously before returning to the SDK.
            @Override
            public void onRewardedVideoAdOpened(final String instanceId) {
                LogUtil.d(TAG, "onRewardedVideoAdOpened: " + instanceId);
                callbackEvent(new Callback() {
                    @Override
                    public void onEvent(ISDemandOnlyRewardedVideoListener listener) {
                        listener.onRewardedVideoAdOpened(instanceId);
                    }
                });
            }

            // The error object is passed on unchanged, so listeners can read its code and message
            // themselves.
            @Override
            public void onRewardedVideoAdShowFailed(final String instanceId, final IronSourceError ironSourceError) {
                LogUtil.d(TAG, "onRewardedVideoAdShowFailed: " + instanceId + ", error: " + ironSourceError);
                callbackEvent(new Callback() {
                    @Override
                    public void onEvent(ISDemandOnlyRewardedVideoListener listener) {
                        listener.onRewardedVideoAdShowFailed(instanceId, ironSourceError);
                    }
                });
            }

            @Override
            public void onRewardedVideoAdClicked(final String instanceId) {
                LogUtil.d(TAG, "onRewardedVideoAdClicked: " + instanceId);
                callbackEvent(new Callback() {
                    @Override
                    public void onEvent(ISDemandOnlyRewardedVideoListener listener) {
                        listener.onRewardedVideoAdClicked(instanceId);
                    }
                });
            }

            // Listeners run on the SDK's calling thread with the list lock held.
            @Override
            public void onRewardedVideoAdClosed(final String instanceId) {
                LogUtil.d(TAG, "onRewardedVideoAdClosed: " + instanceId);
                callbackEvent(new Callback() {
                    @Override
                    public void onEvent(ISDemandOnlyRewardedVideoListener listener) {
                        listener.onRewardedVideoAdClosed(instanceId);
                    }
                });
            }

            // Relayed like the other events; nothing here ties the reward to an earlier open or
            // close event.
            @Override
            public void onRewardedVideoAdRewarded(final String instanceId) {
                LogUtil.d(TAG, "onRewardedVideoAdRewarded: " + instanceId);
                callbackEvent(new Callback() {
                    @Override
                    public void onEvent(ISDemandOnlyRewardedVideoListener listener) {
                        listener.onRewardedVideoAdRewarded(instanceId);
                    }
                });
            }
        });
    }

    /**
     * Null listeners and ones already present by equals are ignored, so a listener registered
     * twice still gets each event once.
     */
    public void registerISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        synchronized (mListenerList) {
            if (listener != null && !mListenerList.contains(listener)) {
                mListenerList.add(listener);
            }
        }
    }

    /**
     * Removes the first equal entry; null or unknown listeners change nothing.
     */
    public void unregisterISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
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
            for (ISDemandOnlyRewardedVideoListener listener : new ArrayList<>(mListenerList)) {
                callback.onEvent(listener);
            }
        }
    }

    /**
     * One dispatch loop serves all seven events; each SDK method supplies only the listener call
     * to make.
     */
    private interface Callback {
        void onEvent(ISDemandOnlyRewardedVideoListener listener);
    }
}
