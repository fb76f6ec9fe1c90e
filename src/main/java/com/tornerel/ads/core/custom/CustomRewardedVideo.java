package com.tornerel.ads.core.custom;

import android.app.Activity;
import android.content.Context;

import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.internal.adapter.Adapter;

/**
 * Base of rewarded-video adapters. show(Activity) falls back to show().
 */
public abstract class CustomRewardedVideo extends Adapter {

    public CustomRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    /**
     * Reward callbacks go to the same listener as the video events.
     */
    protected RewardedVideoAdListener getAdListener() {
        return forwarder();
    }

    /**
     * Empty by default, so an adapter must override show() or show(Activity) for the ad to appear.
     */
    protected void show() {
    }

    protected void show(Activity activity) {
        show();
    }

    /**
     * Shows the loaded ad; the events and the reward reach the loader's listener.
     */
    public void innerShow(Activity activity) {
        show(activity);
    }
}
