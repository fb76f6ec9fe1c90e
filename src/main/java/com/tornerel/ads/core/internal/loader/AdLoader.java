/*
 * Subclasses implement loadAds to pick line items, make their adapters with createAdapter and
 * start them. The base runs the loop around it. startLoad resets the per-load sets and posts
 * MSG_CHECK. Each check fails loads that ran out of time and calls loadAds again while loading is
 * true; each adapter result asks for a new check through checkNext. A subclass ends the load with
 * onLineItemReady or notifyLoadFailed, which clear loading and any pending check. Bid results
 * reorder the line items by eCPM, and a shown ad sends win and loss notices to the bidders.
 */
package com.tornerel.ads.core.internal.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.ad.config.AdConfig;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.HeaderBiddingResponse;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.requestfilter.LineItemFilter;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.internal.adapter.Adapter;
import com.tornerel.ads.core.internal.adunit.AdUnit;
import com.tornerel.ads.core.internal.adunit.LineItem;
import com.tornerel.ads.core.internal.adunit.LoadMode;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;
import com.tornerel.ads.core.internal.tracker.AdRequestInfo;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs an ad unit's line items through their adapters. Each line item's adapter is made once, from
 * the class the line item names, and reused. The adapters' events arrive keyed by the line item id;
 * the load's result and the shown ads' events go to the caller's AdLoadListener. The MSG_CHECK
 * message on the main-thread checkHandler runs loadAds().
 */
public abstract class AdLoader<T extends Adapter> {
    protected static final int MSG_CHECK = 4096;

    protected String TAG = getClass().getSimpleName();
    protected AdUnit adUnit;
    protected AdLoadListener<T> adListener;
    /**
     * Used only when adListener is null; see listener().
     */
    protected AdLoadListener<T> innerAdListener;
    protected Handler checkHandler;
    /**
     * refreshLineItems replaces the list and onHeaderBiddingResponse sorts it in place, both under
     * lineItemsLock.
     */
    protected List<LineItem> lineItems = new ArrayList<>();
    protected final Object lineItemsLock = new Object();
    /**
     * Per-load sets that subclasses fill and startLoad clears; an id in failedToStartItemIds
     * counts toward isAllFailed like a real failure.
     */
    protected Set<String> startedItemIds = new HashSet<>();
    protected Set<String> failedToStartItemIds = new HashSet<>();
    protected boolean hasStartedLoad;
    /**
     * Read from the ad unit's load mode when the loader is made; later changes to the mode do not
     * update it.
     */
    protected int maxParallelCount;

    private final LineItemFilter lineItemFilter;
    /**
     * Ids whose adapter reported a load failure or timed out during the current load.
     */
    private final Set<String> failedItemIds = new HashSet<>();
    /**
     * Adapters by item id, kept across loads and refreshes, so each adapter keeps its status and
     * retry waits for the life of the loader.
     */
    private final Map<String, T> adapters = new HashMap<>();
    private AdConfig adConfig = new AdConfig();
    /**
     * Only startLoad sets it; a ready or failed result clears it, which stops the check loop.
     */
    private boolean loading;

    public AdLoader(AdUnit adUnit, LineItemFilter lineItemFilter, AdLoadListener<T> listener) {
        this.adUnit = adUnit;
        this.lineItemFilter = lineItemFilter;
        this.adListener = listener;
        this.maxParallelCount = adUnit.getLoadMode().getParallelCount();
        // Built on the main looper, so checkTimeouts and loadAds run on the same thread that
        // AdEventForwarder posts adapter events to.
        checkHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // A message still queued after the load ended is ignored because loading is false.
                if (msg.what == MSG_CHECK && loading) {
                    checkTimeouts();
                    loadAds();
                }
            }
        };
        refreshLineItems();
    }

    /**
     * The app's settings for the ads this loader makes.
     */
    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
        // Existing adapters get the new config too; adapters made later get it in createAdapter.
        for (T adapter : adapters.values()) {
            adapter.setAdConfig(adConfig);
        }
    }

    protected abstract void loadAds();

    public void startLoad() {
        refreshLineItems();
        startedItemIds.clear();
        failedToStartItemIds.clear();
        failedItemIds.clear();
        hasStartedLoad = false;
        loading = true;
        // Removing pending checks first leaves exactly one queued, so repeated startLoad calls do
        // not stack checks.
        checkHandler.removeMessages(MSG_CHECK);
        checkHandler.sendEmptyMessage(MSG_CHECK);
    }

    /**
     * Takes the ad unit's line items through the filter, shuffled in shuffle mode, else ordered
     * by priority and then eCPM.
     */
    protected void refreshLineItems() {
        synchronized (lineItemsLock) {
            lineItems = adUnit.filterLineItems(lineItemFilter);
            if (adUnit.getLoadMode().getMode() == LoadMode.Mode.SHUFFLE) {
                // Shuffle gives a new random order on every refresh, so on every startLoad;
                // otherwise LineItem's natural order is used.
                Collections.shuffle(lineItems);
            } else {
                Collections.sort(lineItems);
            }
        }
    }

    protected void prepareLineItem(LineItem lineItem) {
    }

    protected AdLoadListener.AdapterWrapper<T> createAdapter(LineItem lineItem) {
        AdLoadListener.AdapterWrapper<T> wrapper = new AdLoadListener.AdapterWrapper<>();
        // A second call for the same item id returns the cached adapter and skips the status
        // settings below.
        T adapter = adapters.get(lineItem.getItemId());
        if (adapter == null) {
            // Passed through a thread local so the adapter's constructor already sees this config;
            // cleared in finally so later adapters on this thread do not pick it up.
            Adapter.setCreatingAdConfig(adConfig);
            try {
                @SuppressWarnings("unchecked")
                T created = (T) Class.forName(lineItem.getNetworkClass())
                        .getConstructor(Context.class, ILineItem.class)
                        .newInstance(TorneRelAds.getDefault().getContext(), lineItem);
                adapter = created;
            } catch (Throwable e) {
                LogUtil.e(TAG, "Create Adapter Failed: " + e);
                wrapper.error = AdError.INTERNAL_ERROR().appendError("Create Adapter Failed: " + e);
                return wrapper;
            } finally {
                Adapter.setCreatingAdConfig(null);
            }
            // The waits are copied from the line item only when the adapter is made.
            adapter.getStatus().setErrorWaitTime(lineItem.getRequestErrorTime());
            adapter.getStatus().setFreezeWaitTime(lineItem.getRequestFreezeTime());
            adapter.getStatus().setInvalidWaitTime(lineItem.getRequestInvalidTime());
            adapter.setAdConfig(adConfig);
            // From here the adapter's events reach this loader.
            adapter.setLoader(this);
            lineItem.setMediationVersion(adapter.getMediationVersion());
            adapters.put(lineItem.getItemId(), adapter);
        }
        wrapper.adapter = adapter;
        return wrapper;
    }

    protected AdRequestInfo buildTrackInfo(T adapter) {
        return new AdRequestInfo();
    }

    protected LineItem findLineItem(String itemId) {
        synchronized (lineItemsLock) {
            for (LineItem lineItem : lineItems) {
                if (lineItem.getItemId().equals(itemId)) {
                    return lineItem;
                }
            }
        }
        // Ids filtered out of the current list still resolve through the ad unit; the result may
        // be null.
        return adUnit.getLineItem(itemId);
    }

    protected int getLoadingCount() {
        int count = 0;
        // Counts only the adapters of line items in the current list.
        for (LineItem lineItem : lineItems) {
            T adapter = adapters.get(lineItem.getItemId());
            if (adapter != null && adapter.getStatus().isLoading()) {
                count++;
            }
        }
        return count;
    }

    protected boolean isLineItemReady(LineItem lineItem) {
        T adapter = adapters.get(lineItem.getItemId());
        return adapter != null && adapter.innerIsReady();
    }

    /**
     * The first ready adapter in the line items' order, or null. The caller shows it.
     */
    public T getReadyAdapter() {
        for (LineItem lineItem : lineItems) {
            if (isLineItemReady(lineItem)) {
                return adapters.get(lineItem.getItemId());
            }
        }
        return null;
    }

    /**
     * True when every line item has failed or could not start.
     */
    protected boolean isAllFailed() {
        // An empty list is not all-failed, so a filter that leaves no line items does not end the
        // load through this check.
        if (lineItems.isEmpty()) {
            return false;
        }
        for (LineItem lineItem : lineItems) {
            String itemId = lineItem.getItemId();
            if (!failedItemIds.contains(itemId) && !failedToStartItemIds.contains(itemId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A load that has run past its line item's request timeout fails with a timeout.
     */
    private void checkTimeouts() {
        long now = SystemClock.elapsedRealtime();
        // Example: a load started at 5000 ms with a request timeout of 3000 fails here from 8000
        // ms on; onAdFailedToLoad then records the id and asks for another check.
        for (LineItem lineItem : new ArrayList<>(lineItems)) {
            T adapter = adapters.get(lineItem.getItemId());
            if (adapter != null && adapter.getStatus().isLoading()
                    && now - adapter.getStatus().getLoadStartTime() >= lineItem.getRequestTimeOut()) {
                adapter.getStatus().onFailed(AdError.CODE_TIMEOUT);
                onAdFailedToLoad(lineItem.getItemId(), AdError.TIMEOUT());
            }
        }
    }

    private AdLoadListener<T> listener() {
        return adListener != null ? adListener : innerAdListener;
    }

    protected void onLineItemReady(String itemId) {
        // Ends the load: later messages and checkNext calls do nothing until the next startLoad.
        loading = false;
        checkHandler.removeMessages(MSG_CHECK);
        LogUtil.d(TAG, "LineItem Ready: " + itemId);
        if (listener() != null) {
            listener().onAdLoaded(itemId);
        }
    }

    protected void notifyLoadFailed(AdError error) {
        loading = false;
        checkHandler.removeMessages(MSG_CHECK);
        LogUtil.d(TAG, "Load Failed: " + error);
        if (listener() != null) {
            // An empty item id, since the failure belongs to the whole ad unit, not to one line
            // item.
            listener().onAdFailedToLoad("", error);
        }
    }

    protected void onLineItemLoaded(LineItem lineItem) {
        LogUtil.d(TAG, "LineItem Loaded: " + (lineItem != null ? lineItem.getDescription() : null));
    }

    private void checkNext() {
        // Outside a load, adapter results do not trigger loadAds.
        if (loading) {
            checkHandler.sendEmptyMessage(MSG_CHECK);
        }
    }

    public void onAdLoaded(String mediationId) {
        LogUtil.d(TAG, "onAdLoaded: " + mediationId);
        // The ready state already sits in the adapter's status; this only asks for the check in
        // which loadAds can see it.
        checkNext();
    }

    public void onAdFailedToLoad(String mediationId, AdError error) {
        LogUtil.d(TAG, "onAdFailedToLoad: " + mediationId + ", " + error);
        failedItemIds.add(mediationId);
        checkNext();
    }

    /**
     * An error outside a load, such as a failed bid.
     */
    public void onAdLoadError(String mediationId, AdError error) {
        LogUtil.d(TAG, "onAdLoadError: " + mediationId + ", " + error);
    }

    /**
     * The bid's eCPM becomes the line item's and moves it in the order; the bidder hears that its
     * bid was taken.
     */
    public void onHeaderBiddingResponse(String mediationId, HeaderBiddingResponse response) {
        LineItem lineItem = findLineItem(mediationId);
        // The bid's eCPM, cast to float, replaces the line item's.
        lineItem.updateEcpm((float) response.getECPM());
        LogUtil.d(TAG, "onHeaderBiddingResponse: " + lineItem.getDescription());
        // In shuffle mode the order stays random and the bid changes only the eCPM.
        if (adUnit.getLoadMode().getMode() != LoadMode.Mode.SHUFFLE) {
            synchronized (lineItemsLock) {
                Collections.sort(lineItems);
            }
        }
        T adapter = adapters.get(mediationId);
        if (adapter != null) {
            adapter.innerNotifyHeaderBiddingWin(new BidWinNotice(BidWinNotice.WinType.BID));
        }
    }

    public void onAdShown(String mediationId, Feed feed) {
        T adapter = adapters.get(mediationId);
        // Example: loaded at 12000 ms and shown at 15500 ms gives a timeGap of 3500; with no
        // adapter it is 0.
        long timeGap = adapter != null ? SystemClock.elapsedRealtime() - adapter.getStatus().getLoadedTime() : 0;
        onAdShown(mediationId, feed, timeGap);
    }

    /**
     * The shown bidder hears it won; the other bidders with a bid hear they lost.
     */
    void onAdShown(String mediationId, Feed feed, long timeGap) {
        LogUtil.d(TAG, "onAdShown: " + mediationId + ", " + timeGap + "ms after loaded");
        for (Map.Entry<String, T> entry : adapters.entrySet()) {
            LineItem lineItem = findLineItem(entry.getKey());
            // Only header-bidding line items with an adapter here get notices; a bidder whose eCPM
            // no bid has updated gets no loss notice.
            if (lineItem == null || !lineItem.isHeaderBidding()) {
                continue;
            }
            if (entry.getKey().equals(mediationId)) {
                entry.getValue().innerNotifyHeaderBiddingWin(new BidWinNotice(BidWinNotice.WinType.SHOW));
            } else if (lineItem.hasUpdatedEcpm()) {
                entry.getValue().innerNotifyHeaderBiddingLoss(new BidLossNotice());
            }
        }
        if (listener() != null) {
            listener().onAdShown(mediationId, feed);
        }
    }

    public void onAdClicked(String mediationId, Feed feed) {
        if (listener() != null) {
            listener().onAdClicked(mediationId, feed);
        }
    }

    public void onAdClosed(String mediationId) {
        if (listener() != null) {
            listener().onAdClosed(mediationId);
        }
    }

    public void onVideoStarted(String mediationId) {
        if (listener() != null) {
            listener().onVideoStarted(mediationId);
        }
    }

    public void onVideoCompleted(String mediationId) {
        if (listener() != null) {
            listener().onVideoCompleted(mediationId);
        }
    }

    /**
     * The caller hears the network's reward, or the ad unit's when the network gives none or the
     * unit applies its own to all networks.
     */
    public void onRewarded(String mediationId, RewardedVideoAd.RewardItem rewardItem) {
        // Example: a null network reward becomes the ad unit's; with getRewardApplyAllNetworks
        // true, even a non-null one is replaced.
        if (rewardItem == null || adUnit.getRewardApplyAllNetworks()) {
            rewardItem = adUnit.getRewardItem();
        }
        if (listener() != null) {
            listener().onRewarded(mediationId, rewardItem);
        }
    }

    public void onRewardFailed(String mediationId) {
        if (listener() != null) {
            listener().onRewardFailed(mediationId);
        }
    }
}
