/*
 * A banner for the loader tests whose load is answered by TestNet on the main looper. On fill it
 * hands its FrameLayout to an InteractionTracker, so a tracked impression or click reaches the ad
 * listener as shown or clicked. The frame is built in the constructor, so getAdView returns the
 * same view before and after a load.
 */
package com.tornerel.ads.testnet;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.tornerel.ads.core.api.ad.track.InteractionTracker;
import com.tornerel.ads.core.api.ad.track.SimpleImpressionListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.CustomBanner;

import java.util.Collections;

/**
 * A banner view whose impression and clicks go through InteractionTracker.
 */
public class TestBanner extends CustomBanner {
    private final ILineItem lineItem;
    private final FrameLayout view;

    public TestBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
        this.lineItem = lineItem;
        view = new FrameLayout(context);
    }

    @Override
    protected void loadAd() {
        // The tracker is set up only for a fill result, inside TestNet's main-looper post and just
        // before onAdLoaded; any other result leaves the view untracked.
        TestNet.answer(lineItem, () -> {
            InteractionTracker tracker = new InteractionTracker();
            tracker.trackImpression(view, new SimpleImpressionListener() {
                @Override
                public void onImpression() {
                    getAdListener().onAdShown();
                }
            });
            tracker.trackClick(Collections.singletonList(view), v -> getAdListener().onAdClicked());
        }, getAdListener());
    }

    @Override
    public View getAdView() {
        return view;
    }

    @Override
    protected void destroy() {
    }
}
