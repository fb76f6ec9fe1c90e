/*
 * Every read and write is synchronized on the instance, because the loader, the main thread and
 * network callbacks all touch it. onLoadStart moves the state to LOADING; callbacks then move it
 * to LOADED, FAILED or SHOWN. Adapter checks canLoad before each load and each bid. Times come
 * from elapsedRealtime, so they keep counting in deep sleep and do not jump when the wall clock
 * changes.
 */
package com.tornerel.ads.core.internal.adapter;

import android.os.SystemClock;

import com.tornerel.ads.core.api.listener.AdError;

/**
 * An adapter's load state. After a failure the adapter refuses to load for a wait chosen by the
 * error's code: the invalid wait after 1, the freeze wait after 3, the error wait otherwise.
 */
public class AdapterStatus {
    enum State {
        IDLE,
        LOADING,
        LOADED,
        SHOWN,
        FAILED
    }

    private State state = State.IDLE;
    private long loadStartTime;
    private long loadedTime;
    private long failedTime;
    private int failedCode;
    /**
     * Wait times are in ms, compared with elapsedRealtime differences. They stay 0 until the
     * loader sets them, which lets a failed adapter load again at once.
     */
    private int errorWaitTime;
    private int freezeWaitTime;
    private int invalidWaitTime;

    public synchronized void setErrorWaitTime(int errorWaitTime) {
        this.errorWaitTime = errorWaitTime;
    }

    public synchronized void setFreezeWaitTime(int freezeWaitTime) {
        this.freezeWaitTime = freezeWaitTime;
    }

    public synchronized void setInvalidWaitTime(int invalidWaitTime) {
        this.invalidWaitTime = invalidWaitTime;
    }

    public synchronized boolean isLoading() {
        return state == State.LOADING;
    }

    /**
     * True once a load has answered and no other load runs.
     */
    public synchronized boolean hasAnswered() {
        return state != State.IDLE && state != State.LOADING;
    }

    public synchronized boolean isLoaded() {
        return state == State.LOADED;
    }

    public synchronized long getLoadStartTime() {
        return loadStartTime;
    }

    public synchronized long getLoadedTime() {
        return loadedTime;
    }

    synchronized boolean canLoad() {
        if (state == State.LOADING) {
            return false;
        }
        if (state == State.FAILED) {
            // Example: failed with CODE_NO_FILL at 10000 ms with a freeze wait of 30000: canLoad
            // stays false until elapsedRealtime reaches 40000.
            int wait = failedCode == AdError.CODE_INVALID_REQUEST ? invalidWaitTime
                    : failedCode == AdError.CODE_NO_FILL ? freezeWaitTime : errorWaitTime;
            return SystemClock.elapsedRealtime() - failedTime >= wait;
        }
        return true;
    }

    /**
     * Any state but LOADING may restart, LOADED and SHOWN included. canLoad only looks at the
     * failure data while the state is FAILED.
     */
    public synchronized void onLoadStart() {
        state = State.LOADING;
        loadStartTime = SystemClock.elapsedRealtime();
    }

    public synchronized void onLoaded() {
        state = State.LOADED;
        loadedTime = SystemClock.elapsedRealtime();
    }

    public synchronized void onShown() {
        // SHOWN makes isLoaded false, so the default Adapter.isReady stops offering the same ad
        // again.
        state = State.SHOWN;
    }

    public synchronized void onFailed(int code) {
        state = State.FAILED;
        failedCode = code;
        failedTime = SystemClock.elapsedRealtime();
    }
}
