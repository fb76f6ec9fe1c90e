/*
 * Turns an adapter's network callbacks into calls on its loader. Events that change load state
 * (loaded, failed, shown) first update the adapter's AdapterStatus on the calling thread. Every
 * event is then queued on the main-thread Handler. The loader is read when the event arrives, so
 * any event that comes before setLoader is dropped. Feed and non-feed variants lead to one loader
 * call, with a null feed for ads that are not feeds.
 */
package com.tornerel.ads.core.internal.adapter;

import android.os.Handler;
import android.os.Looper;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.listener.HeaderBiddingListener;
import com.tornerel.ads.core.api.listener.HeaderBiddingResponse;
import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;
import com.tornerel.ads.core.internal.adunit.LineItem;
import com.tornerel.ads.core.internal.loader.AdLoader;

import java.util.function.Consumer;

/**
 * The listener an adapter hands to its network code. It keeps the adapter's status and passes
 * each event to the loader on the main thread, keyed by the line item id.
 */
public class AdEventForwarder implements RewardedVideoAdListener, FeedAdListener, HeaderBiddingListener {
    private final Adapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written by the loader and read from whatever thread the network calls back on; volatile lets
     * post see the latest value without a lock.
     */
    private volatile AdLoader<?> loader;

    AdEventForwarder(Adapter adapter) {
        this.adapter = adapter;
    }

    void setLoader(AdLoader<?> loader) {
        this.loader = loader;
    }

    private void post(final Consumer<AdLoader<?>> event) {
        // Reads the loader once, so the queued lambda targets the loader seen now even if
        // setLoader changes it later; with no loader the event is not queued at all.
        final AdLoader<?> target = loader;
        if (target != null) {
            handler.post(() -> event.accept(target));
        }
    }

    /**
     * The item id is the key the loader uses in its adapters map; it is read inside the posted
     * lambda, so on the main thread.
     */
    private String itemId() {
        return ((LineItem) adapter.getLineItem()).getItemId();
    }

    @Override
    public void onAdLoaded() {
        // Status is set before posting, so innerIsReady can already answer true before the loader
        // hears of the load.
        adapter.getStatus().onLoaded();
        post(l -> l.onAdLoaded(itemId()));
    }

    @Override
    public void onAdFailedToLoad(AdError error) {
        // The error code chooses which retry wait AdapterStatus.canLoad applies afterwards.
        adapter.getStatus().onFailed(error.getCode());
        post(l -> l.onAdFailedToLoad(itemId(), error));
    }

    @Override
    public void onAdShown() {
        // Non-feed shows go through the feed variant with a null feed, so status and loader call
        // are the same for both.
        onAdShown(null);
    }

    @Override
    public void onAdShown(Feed feed) {
        adapter.getStatus().onShown();
        post(l -> l.onAdShown(itemId(), feed));
    }

    @Override
    public void onAdClicked() {
        onAdClicked(null);
    }

    @Override
    public void onAdClicked(Feed feed) {
        // Clicks change no status.
        post(l -> l.onAdClicked(itemId(), feed));
    }

    @Override
    public void onAdClosed() {
        post(l -> l.onAdClosed(itemId()));
    }

    @Override
    public void onAdClosed(Feed feed) {
        // The feed is not passed on, since the loader's close callback carries only the item id.
        onAdClosed();
    }

    @Override
    public void onVideoStarted() {
        post(l -> l.onVideoStarted(itemId()));
    }

    @Override
    public void onVideoCompleted() {
        post(l -> l.onVideoCompleted(itemId()));
    }

    @Override
    public void onRewarded(RewardedVideoAd.RewardItem rewardItem) {
        post(l -> l.onRewarded(itemId(), rewardItem));
    }

    @Override
    public void onRewardFailed() {
        post(l -> l.onRewardFailed(itemId()));
    }

    @Override
    public void onBidSuccess(HeaderBiddingResponse response) {
        post(l -> l.onHeaderBiddingResponse(itemId(), response));
    }

    @Override
    public void onBidFailed(AdError error) {
        // A failed bid goes to onAdLoadError, which only logs, so it does not mark the line item
        // failed for the current load.
        post(l -> l.onAdLoadError(itemId(), error));
    }
}
