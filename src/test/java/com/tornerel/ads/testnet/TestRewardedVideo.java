/*
 * A rewarded video for the loader tests: TestNet answers its load, and a fill sets ready. A show
 * clears ready and, in one main-looper post, sends shown, video start and end, the reward, then
 * close. Its lifecycle listener logs resume and pause with the line item id, so tests can check
 * that activity lifecycle calls are forwarded.
 */
package com.tornerel.ads.testnet;

import android.app.Activity;
import android.content.Context;

import com.tornerel.ads.core.api.ad.lifecycle.LifecycleListener;
import com.tornerel.ads.core.api.ad.lifecycle.SimpleLifecycleListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.CustomRewardedVideo;

/**
 * Gives the "reward" extra's amount, or no reward without it.
 */
public class TestRewardedVideo extends CustomRewardedVideo {
    private final ILineItem lineItem;
    private boolean ready;

    public TestRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
        this.lineItem = lineItem;
    }

    @Override
    protected void loadAd() {
        TestNet.answer(lineItem, () -> ready = true, getAdListener());
    }

    @Override
    protected boolean isReady() {
        return ready;
    }

    @Override
    protected void show(Activity activity) {
        // Cleared before the post, so isReady is false as soon as show returns.
        ready = false;
        TestNet.handler.post(() -> {
            getAdListener().onAdShown();
            getAdListener().onVideoStarted();
            getAdListener().onVideoCompleted();
            // TestNet.reward gives null when the line item has no reward extra, so onRewarded can
            // be called with null; a reward of "10" gives 10 gems.
            getAdListener().onRewarded(TestNet.reward(lineItem));
            getAdListener().onAdClosed();
        });
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        // A new listener object is built on each call.
        return new SimpleLifecycleListener() {
            @Override
            public void onResume(Activity activity) {
                TestNet.log.add("resume:" + TestNet.id(lineItem));
            }

            @Override
            public void onPause(Activity activity) {
                TestNet.log.add("pause:" + TestNet.id(lineItem));
            }
        };
    }

    @Override
    protected void destroy() {
    }
}
