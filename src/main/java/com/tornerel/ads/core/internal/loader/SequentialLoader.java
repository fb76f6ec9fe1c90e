/*
 * Starts line items in list order, with at most maxParallelCount loading at once, and fails the
 * load when every item has failed. Each item is tried at most once, as recorded in startedItemIds.
 * An adapter that refuses to load goes into failedToStartItemIds, and a missing adapter is passed
 * to onAdFailedToLoad with the wrapper's error. A ready item met in list order ends the pass and
 * is reported through onLineItemReady.
 */
package com.tornerel.ads.core.internal.loader;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.requestfilter.LineItemFilter;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.internal.adapter.Adapter;
import com.tornerel.ads.core.internal.adunit.AdUnit;
import com.tornerel.ads.core.internal.adunit.LineItem;
import com.tornerel.ads.core.internal.utils.NetworkUtil;

public class SequentialLoader<T extends Adapter> extends AdLoader<T> {

  public SequentialLoader(AdUnit adUnit, LineItemFilter lineItemFilter,
      AdLoadListener<T> listener) {
    super(adUnit, lineItemFilter, listener);
  }

  @Override
  protected void loadAds() {
    if (isAllFailed()) {
      LogUtil.d(TAG, "All Failed");
      notifyLoadFailed(AdError.INTERNAL_ERROR());
      return;
    }

    int loadingCount = getLoadingCount();
    int canStartLineItemCount = maxParallelCount - loadingCount;
    int startLineItemCount = 0;
    for (LineItem lineItem : lineItems) {
      // A ready item ends the pass even while later items are still loading.
      if (isLineItemReady(lineItem)) {
        onLineItemReady(lineItem.getItemId());
        break;
      }

      if (!NetworkUtil.isNetworkConnected(TorneRelAds.getDefault().getContext())) {
        LogUtil.d(TAG, "Network Is Not Connected");
        // Offline with nothing loading fails the whole load; offline with loads in flight keeps
        // going.
        if (getLoadingCount() == 0) {
          LogUtil.d(TAG, "Load Failed");
          notifyLoadFailed(AdError.NETWORK_ERROR());
          return;
        }
      }

      if (startLineItemCount >= canStartLineItemCount) {
        break;
      }

      // Items already started are skipped, so each pass moves on to the next untried one.
      if (startedItemIds.contains(lineItem.getItemId())) {
        continue;
      }
      startedItemIds.add(lineItem.getItemId());

      prepareLineItem(lineItem);

      AdLoadListener.AdapterWrapper<T> adapterWrapper = createAdapter(lineItem);
      T adapter = adapterWrapper.adapter;
      if (adapter != null) {
        if (adapter.innerLoadAd()) {
          hasStartedLoad = true;
          startLineItemCount++;
          // Each started item schedules a check after its request timeout.
          checkHandler.sendEmptyMessageDelayed(MSG_CHECK, lineItem.getRequestTimeOut());
          LogUtil.d(TAG, "Start Load LineItem: " + lineItem.getDescription());
          TorneRelAdsTracker.getInstance().trackAdRequest(lineItem, buildTrackInfo(adapter));
        } else {
          failedToStartItemIds.add(lineItem.getItemId());
        }
      } else {
        onAdFailedToLoad(lineItem.getItemId(), adapterWrapper.error);
      }

      if (startLineItemCount >= canStartLineItemCount) {
        break;
      }
    }

    if (isAllFailed()) {
      LogUtil.d(TAG, "All Failed");
      notifyLoadFailed(AdError.INTERNAL_ERROR());
      return;
    }

    // Every item has been tried but none ever started loading, so nothing can succeed.
    if (startedItemIds.size() == lineItems.size() && !hasStartedLoad) {
      notifyLoadFailed(AdError.INTERNAL_ERROR().innerMessage("No LineItem Started"));
    }
  }
}
