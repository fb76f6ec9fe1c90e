/*
 * Keeps an ad unit's stock of ready ads topped up. Each loadAds pass does no loading while the app
 * has stayed in background too long or the network is down. Otherwise it sorts line items, counts
 * the ready ones against cacheCount and starts loads up to parallelCount, then schedules another
 * check 5 seconds out. Per-line-item error, freeze and invalid waits back off on failures and
 * reset on success, and are pushed into each adapter's status before use. startLoad answers at
 * once when an ad is ready; otherwise it opens a wait guarded by waitingForAd and arms a
 * callLoadWaitTime timeout.
 */
package com.tornerel.ads.core.internal.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.AutoLoadConfig;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.HeaderBiddingResponse;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.requestfilter.LineItemFilter;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.internal.adapter.Adapter;
import com.tornerel.ads.core.internal.adunit.AdUnit;
import com.tornerel.ads.core.internal.adunit.LineItem;
import com.tornerel.ads.core.internal.utils.AppStatusUtil;
import com.tornerel.ads.core.internal.utils.NetworkUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AutoLoader<T extends Adapter> extends AdLoader<T> {

  private AutoLoadConfig autoLoadConfig;
  private int cacheCount;
  /**
   * Upper bound on line items loading at once; each pass may start at most parallelCount minus the
   * current loading count.
   */
  private int parallelCount;
  /**
   * Milliseconds the app may stay in background before shouldStopForBackground halts loading.
   */
  private int backgroundValidTime;
  /**
   * Milliseconds startLoad waits for a ready ad before reporting failure; messages divide it by
   * 1000, so 2500 shows as 2s.
   */
  private int callLoadWaitTime;
  /**
   * Ready and needed counts from the previous pass, compared with the current ones to choose which
   * tracking calls to make.
   */
  private int lastCacheCount = 0;
  private int lastNeedCount = 0;
  /**
   * Cache sizes above cacheCount already tracked as an extra request, so each size is tracked only
   * once.
   */
  private Set<String> loggedCacheCounts = new HashSet<>();
  // Error/Freeze时的等待时长
  private Map<String, Integer> errorWaitTimes = new HashMap<>();
  /**
   * Keyed by line item id like errorWaitTimes; adjustWaitTimes grows entries and refreshWaitTimes
   * resets them.
   */
  private Map<String, Integer> freezeWaitTimes = new HashMap<>();
  /**
   * Sent to adapters as their invalid wait time and grown on CODE_INVALID_REQUEST.
   */
  private Map<String, Integer> readyFreezeWaitTimes = new HashMap<>();
  // 上次检测后台状态的时间
  private long lastBackgroundCheck;
  // 当前后台状态（有效期内沿用）
  private boolean inBackground;
  // 本次退后台时间
  private long backgroundStartTime;
  /**
   * Set when a wait opens; notifyAdFailed reports the time since then as the unit's failed spent
   * time.
   */
  private long loadStartTime;
  // 后台状态检测间隔
  private final int BACKGROUND_CHECK_INTERVAL = 10 * 1000;
  // 等待就绪广告超时的消息
  private final int MSG_AD_WAIT_TIMEOUT = 0;
  /**
   * Bound to the main looper, so the timeout is handled on the main thread.
   */
  private Handler timeoutHandler;
  /**
   * True from the moment startLoad opens a wait until a ready ad or the timeout closes it; read
   * and written under this object's monitor.
   */
  private boolean waitingForAd;

  public AutoLoader(AdUnit adUnit, LineItemFilter lineItemFilter, AutoLoadConfig autoLoadconfig,
      AdLoadListener<T> listener) {
    super(adUnit, lineItemFilter, listener);
    this.autoLoadConfig = autoLoadconfig;
    // A configured cache count of zero or less becomes 1, so at least one ready ad is always
    // sought.
    this.cacheCount = this.autoLoadConfig.getCacheCount() > 0 ? this.autoLoadConfig.getCacheCount() : 1;
    this.parallelCount = this.autoLoadConfig.getParallelCount();
    this.backgroundValidTime = this.autoLoadConfig.getBackgroundValidTime();
    this.callLoadWaitTime = this.autoLoadConfig.getCallLoadWaitTime();
    timeoutHandler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(@NonNull Message msg) {
        if (msg.what == MSG_AD_WAIT_TIMEOUT) {
          synchronized (AutoLoader.this) {
            // Checked again under the lock because onAdLoaded or loadAds may already have closed
            // the wait and reported success.
            if (waitingForAd) {
              waitingForAd = false;
              notifyAdFailed("No ready ad after " + callLoadWaitTime / 1000 + "s");
            }
          }
        }
      }
    };
    LogUtil.d(TAG, "AutoLoadConfig: " + autoLoadconfig);
  }

  /**
   * A positive per-line-item time overrides the config minimum; a value of 0 or less falls back to
   * config.
   */
  private int minErrorWait(LineItem lineItem) {
    return lineItem.getRequestErrorTime() > 0 ? lineItem.getRequestErrorTime() : autoLoadConfig.getMinErrorWaitTime();
  }

  private int minFreezeWait(LineItem lineItem) {
    return lineItem.getRequestFreezeTime() > 0 ? lineItem.getRequestFreezeTime() : autoLoadConfig.getMinFreezeWaitTime();
  }

  /**
   * Uses the line item's invalid time, but falls back to the config freeze minimum.
   */
  private int minReadyFreezeWait(LineItem lineItem) {
    return lineItem.getRequestInvalidTime() > 0 ? lineItem.getRequestInvalidTime() : autoLoadConfig.getMinFreezeWaitTime();
  }

  /**
   * The cap is the larger of the line item's time and the config max, so an item time of 60000
   * over a config max of 30000 raises the cap to 60000.
   */
  private int maxErrorWait(LineItem lineItem) {
    return lineItem.getRequestErrorTime() > autoLoadConfig.getMaxErrorWaitTime() ? lineItem.getRequestErrorTime()
        : autoLoadConfig.getMaxErrorWaitTime();
  }

  private int maxFreezeWait(LineItem lineItem) {
    return lineItem.getRequestFreezeTime() > autoLoadConfig.getMaxFreezeWaitTime() ? lineItem.getRequestFreezeTime()
        : autoLoadConfig.getMaxFreezeWaitTime();
  }

  private int maxReadyFreezeWait(LineItem lineItem) {
    return lineItem.getRequestInvalidTime() > autoLoadConfig.getMaxFreezeWaitTime() ? lineItem.getRequestInvalidTime()
        : autoLoadConfig.getMaxFreezeWaitTime();
  }

  @Override
  public void startLoad() {
    super.startLoad();

    // When an adapter is already ready, the answer comes at once, without opening a wait or arming
    // the timeout.
    T adapter = getReadyAdapter();
    if (adapter != null) {
      LogUtil.d(TAG, "Has ready ad");
      notifyAdLoaded(((LineItem) adapter.getLineItem()).getItemId());
    } else {
      LogUtil.e(TAG, "No ready ad, max wait " + callLoadWaitTime / 1000 + "s");
      synchronized (this) {
        // A second startLoad during an open wait neither re-arms the timeout nor resets
        // loadStartTime.
        if (!waitingForAd) {
          loadStartTime = System.currentTimeMillis();
          waitingForAd = true;
          timeoutHandler.sendEmptyMessageDelayed(MSG_AD_WAIT_TIMEOUT, callLoadWaitTime);
          // Sends the check at once rather than waiting for the next 5 second schedule.
          checkNow();
        }
      }
    }
  }

  private void notifyAdLoaded(String itemId) {
    // Cancels the pending timeout, then reports to adListener if it is set, otherwise to
    // innerAdListener; with neither set, nothing is reported.
    timeoutHandler.removeMessages(MSG_AD_WAIT_TIMEOUT);
    if (adListener != null) {
      adListener.onAdLoaded(itemId);
    } else if (innerAdListener != null) {
      innerAdListener.onAdLoaded(itemId);
    }
  }

  private void notifyAdFailed(String errorMessage) {
    timeoutHandler.removeMessages(MSG_AD_WAIT_TIMEOUT);
    LogUtil.e(TAG, errorMessage);
    // Failure is reported as an ad-unit-level internal error with an empty id.
    AdError adError = AdError.INTERNAL_ERROR().innerMessage(errorMessage);
    adError.setIsAdUnitLevelError(true, adUnit);
    adError.setAdUnitFailedSpentTime(System.currentTimeMillis() - loadStartTime);
    if (adListener != null) {
      adListener.onAdFailedToLoad("", adError);
    } else if (innerAdListener != null) {
      innerAdListener.onAdFailedToLoad("", adError);
    }
  }

  /**
   * Returns true when the app has stayed in background longer than the valid time,
   * so auto load should stop.
   */
  private boolean shouldStopForBackground() {
    long now = System.currentTimeMillis();
    if (lastBackgroundCheck == 0) {
      // 首次运行（程序入口），检测一次
      lastBackgroundCheck = now;
      inBackground = AppStatusUtil.isAppInBackground(TorneRelAds.getDefault().getContext());
      LogUtil.d(TAG, "Background Check: Check App Status First, IsAppInBackground: " + inBackground);
      if (inBackground) {
        backgroundStartTime = now;
        LogUtil.d(TAG, "Background Check: App Enter Background, AutoLoad Will Stop After " + backgroundValidTime + "ms");
      }
      // The first call never stops loading, even in background; it only starts the background
      // clock.
      return false;
    }

    // Between checks the cached inBackground value is reused, so a state change can take up to 10
    // seconds to be noticed.
    if (now - lastBackgroundCheck >= BACKGROUND_CHECK_INTERVAL) {
      lastBackgroundCheck = now;
      inBackground = AppStatusUtil.isAppInBackground(TorneRelAds.getDefault().getContext());
      LogUtil.d(TAG, "Background Check: Check IsAppInBackground: " + inBackground);
    }

    // With backgroundValidTime 30000, passes from backgroundStartTime plus 30000 onward return
    // true; earlier passes keep loading.
    if (inBackground) {
      if (backgroundStartTime == 0) {
        // 刚进入后台时间，记录但还不生效
        LogUtil.d(TAG, "Background Check: App Enter Background, AutoLoad Will Stop After " + backgroundValidTime + "ms");
        backgroundStartTime = now;
      } else if (now - backgroundStartTime >= backgroundValidTime) {
        // 过了缓冲期，生效
        LogUtil.d(TAG, "Background Check: App Enter Background More Than " + backgroundValidTime + "ms, Stop AutoLoad");
        return true;
      }
    } else {
      if (backgroundStartTime > 0) {
        // 曾经退后台，现在回到前台，重置退后台时间
        if (now - backgroundStartTime >= backgroundValidTime) {
          LogUtil.d(TAG, "Background Check: App Enter Foreground, ReStart AutoLoad");
        } else {
          LogUtil.d(TAG, "Background Check: App Enter Foreground, Continue AutoLoad");
        }
        backgroundStartTime = 0;
      }
    }
    return false;
  }

  @Override
  protected void loadAds() {
    if (shouldStopForBackground()) {
      // Checks keep being scheduled while paused, so a return to foreground or network is noticed.
      scheduleCheck();
      // 后台，停止
      return;
    }

    if (!NetworkUtil.isNetworkConnected(TorneRelAds.getDefault().getContext())) {
      LogUtil.d(TAG, "Network Error");
      scheduleCheck();
      // 网络未连接
      return;
    }

    synchronized (lineItemsLock) {
      // Sorts by the items' natural order; the start loop below walks the list front to back, so
      // earlier items get started first.
      Collections.sort(lineItems);
    }

    refreshLineItems();

    // 初始化等待时长
    for (LineItem lineItem : lineItems) {
      String itemId = lineItem.getItemId();
      if (!errorWaitTimes.containsKey(itemId)) {
        errorWaitTimes.put(itemId, minErrorWait(lineItem));
      }

      if (!freezeWaitTimes.containsKey(itemId)) {
        freezeWaitTimes.put(itemId, minFreezeWait(lineItem));
      }

      if (!readyFreezeWaitTimes.containsKey(itemId)) {
        readyFreezeWaitTimes.put(itemId, minReadyFreezeWait(lineItem));
      }
    }

    // 统计已就绪的广告数
    int cachedAdSize = 0;
    for (LineItem lineItem : lineItems) {
      if (isLineItemReady(lineItem)) {
        cachedAdSize++;
      }
    }

    LogUtil.d(TAG, "All CacheCount: " + cachedAdSize);

    // E.g. cacheCount 3 with 1 ready gives 2; with 4 ready it would be -1 and is clamped to 0.
    int needCacheCount = cacheCount - cachedAdSize;
    if (needCacheCount < 0) {
      needCacheCount = 0;
    }
    LogUtil.d(TAG, "Need CacheCount: " + needCacheCount);

    // Zero or negative when parallelCount or more items are loading, which makes the start loop
    // break before looking at any item.
    int canStartLineItemCount = parallelCount - getLoadingCount();
    LogUtil.d(TAG, "CanStartCount: " + canStartLineItemCount);

    // Each ad that became ready since the last pass is tracked as loaded; a cache grown past
    // cacheCount also tracks one extra request per distinct size.
    if (cachedAdSize > lastCacheCount) {
      trackLoadedAds(cachedAdSize - lastCacheCount);
      if (cachedAdSize > cacheCount) {
        if (!loggedCacheCounts.contains(String.valueOf(cachedAdSize))) {
          loggedCacheCounts.add(String.valueOf(cachedAdSize));
          TorneRelAdsTracker.getInstance().trackAdUnitRequest(adUnit);
        }
      }
    }

    // && binds tighter than ||: a request is tracked when the need is positive and has changed, or
    // whenever the ready count has dropped.
    if (needCacheCount > 0 && needCacheCount != lastNeedCount || cachedAdSize < lastCacheCount) {
      TorneRelAdsTracker.getInstance().trackAdUnitRequest(adUnit);
    }

    lastCacheCount = cachedAdSize;
    lastNeedCount = needCacheCount;

    // Header-bidding items get an adapter and wait times on every pass, whatever the limits below;
    // only those whose innerHeaderBidding returns true are tracked as requested here.
    for (LineItem lineItem : lineItems) {
      if (lineItem.isHeaderBidding()) {
        prepareLineItem(lineItem);
        T adapter = createAdapter(lineItem).adapter;
        if (adapter != null) {
          // Set dynamic wait time
          String lineItemId = lineItem.getItemId();
          adapter.getStatus().setErrorWaitTime(errorWaitTimes.get(lineItemId));
          adapter.getStatus().setFreezeWaitTime(freezeWaitTimes.get(lineItemId));
          adapter.getStatus().setInvalidWaitTime(readyFreezeWaitTimes.get(lineItemId));
          if (adapter.innerHeaderBidding()) {
            LogUtil.d(TAG, "isHeaderBidding, innerHeaderBidding: " + lineItem.getDescription());
            TorneRelAdsTracker.getInstance().trackAdRequest(lineItem, buildTrackInfo(adapter));
          } else {
            LogUtil.d(TAG, "isHeaderBidding, can't HeaderBidding: " + lineItem.getDescription());
          }
        } else {
          LogUtil.e(TAG, "isHeaderBidding, Create Adapter Failed, " + lineItem.getDescription());
        }
      }
    }

    int loadedCount = 0;
    int startLineItemCount = 0;
    for (LineItem lineItem : lineItems) {
      // Stops once cacheCount ready adapters are seen or canStartLineItemCount loads have started;
      // e.g. cacheCount 2 with the first two items ready starts nothing.
      if (loadedCount >= cacheCount || startLineItemCount >= canStartLineItemCount) {
        break;
      }

      prepareLineItem(lineItem);
      T adapter = createAdapter(lineItem).adapter;
      if (adapter != null) {
        // Set dynamic wait time
        String lineItemId = lineItem.getItemId();
        // Wait times are set before innerIsReady and innerLoadAd are called.
        adapter.getStatus().setErrorWaitTime(errorWaitTimes.get(lineItemId));
        adapter.getStatus().setFreezeWaitTime(freezeWaitTimes.get(lineItemId));
        adapter.getStatus().setInvalidWaitTime(readyFreezeWaitTimes.get(lineItemId));
        if (adapter.innerIsReady()) {
          loadedCount++;
          LogUtil.d(TAG, "IsReady, " + lineItem.getDescription());
        } else {
          if (adapter.innerLoadAd()) {
            startLineItemCount++;
            // Posted, not sent as a check message, so scheduleCheck below does not remove it.
            checkHandler.postDelayed(this::checkNow, lineItem.getRequestTimeOut());
            LogUtil.d(TAG, "Start Load LineItem: " + lineItem.getDescription());
            // Header-bidding items were handled in the header-bidding loop above, so their request
            // is not tracked again.
            if (lineItem.isHeaderBidding()) {
              LogUtil.d(TAG, "is HeaderBidding, Don't Need trackAdRequest");
            } else {
              TorneRelAdsTracker.getInstance().trackAdRequest(lineItem, buildTrackInfo(adapter));
            }
          } else {
            LogUtil.d(TAG, "Cannot Load, " + lineItem.getDescription());
          }
        }
      } else {
        LogUtil.e(TAG, "Create Adapter Failed, " + lineItem.getDescription());
      }
    }

    // Each full pass schedules the next check 5 seconds out, replacing any pending one.
    scheduleCheck();

    synchronized (this) {
      // A wait opened by startLoad is closed here if any adapter has become ready.
      if (waitingForAd) {
        T adapter = getReadyAdapter();
        if (adapter != null) {
          waitingForAd = false;
          LogUtil.d(TAG, "Has ready ad");
          notifyAdLoaded(((LineItem) adapter.getLineItem()).getItemId());
        }
      }
    }
  }

  private void scheduleCheck() {
    // Removing first keeps a single pending MSG_CHECK, so repeated calls push the check later
    // instead of stacking checks.
    if (checkHandler != null) {
      checkHandler.removeMessages(MSG_CHECK);
      checkHandler.sendEmptyMessageDelayed(MSG_CHECK, 5 * 1000);
    }
  }

  private void checkNow() {
    // Replaces any pending delayed check with one sent immediately.
    if (checkHandler != null) {
      checkHandler.removeMessages(MSG_CHECK);
      checkHandler.sendEmptyMessage(MSG_CHECK);
    }
  }

  @Override
  public void onHeaderBiddingResponse(String mediationId, HeaderBiddingResponse response) {
    super.onHeaderBiddingResponse(mediationId, response);
    // A bid response counts as success for backoff, so all three waits return to their minimums.
    refreshWaitTimes(mediationId);
  }

  @Override
  public void onAdLoadError(String mediationId, AdError error) {
    super.onAdLoadError(mediationId, error);
    // Load errors and failures to load both grow one wait through the same backoff.
    adjustWaitTimes(mediationId, error);
  }

  @Override
  public void onAdLoaded(String mediationId) {
    super.onAdLoaded(mediationId);
    // On success the waits reset, then a wait opened by startLoad, if any, is answered with this
    // item's id.
    refreshWaitTimes(mediationId);
    LineItem lineItem = findLineItem(mediationId);
    onLineItemLoaded(lineItem);

    synchronized (this) {
      if (waitingForAd) {
        waitingForAd = false;
        notifyAdLoaded(mediationId);
      }
    }
  }

  @Override
  public void onAdFailedToLoad(String mediationId, AdError error) {
    super.onAdFailedToLoad(mediationId, error);
    adjustWaitTimes(mediationId, error);
  }

  @Override
  void onAdShown(String mediationId, Feed feed, long timeGap) {
    super.onAdShown(mediationId, feed, timeGap);
    LineItem lineItem = findLineItem(mediationId);
    AdType adType = lineItem.getOwnerAdUnit().getAdType();

    // For view ad types a show triggers an immediate check; full-screen types check on close
    // instead.
    if (adType == AdType.Banner || adType == AdType.Native || adType == AdType.FeedList ||
        adType == AdType.MixView) {
      LogUtil.d(TAG, "View Ad Shown, checkNow");
      checkNow();
    }
  }

  @Override
  public void onAdClosed(String mediationId) {
    super.onAdClosed(mediationId);
    LineItem lineItem = findLineItem(mediationId);
    AdType adType = lineItem.getOwnerAdUnit().getAdType();

    if (adType == AdType.Interstitial || adType == AdType.RewardedVideo ||
        adType == AdType.MixFullScreen) {
      LogUtil.d(TAG, "FullScreen Ad Closed, checkNow");
      checkNow();
    }
  }

  private void refreshWaitTimes(String mediationId) {
    LineItem lineItem = findLineItem(mediationId);
    // Also creates entries for an id not seen before, using the line item's minimums.
    errorWaitTimes.put(mediationId, minErrorWait(lineItem));
    freezeWaitTimes.put(mediationId, minFreezeWait(lineItem));
    readyFreezeWaitTimes.put(mediationId, minReadyFreezeWait(lineItem));
  }

  /**
   * Backoff: no fill grows the freeze wait, an invalid request the ready-freeze wait, and anything
   * else the error wait. E.g. 5000 with factor 2 gives 10000, then 20000, capped at the max. The other two
   * waits reset to their minimums. refresh must run before put, or it would overwrite the grown
   * value. The id must already be in the maps.
   */
  private void adjustWaitTimes(String mediationId, AdError error) {
    LineItem lineItem = findLineItem(mediationId);
    if (error.getCode() == AdError.CODE_NO_FILL) {
      // Freeze
      int t = (int) (freezeWaitTimes.get(mediationId) * autoLoadConfig.getDelayFactor());
      t = t > maxFreezeWait(lineItem) ? maxFreezeWait(lineItem) : t;
      refreshWaitTimes(mediationId);
      freezeWaitTimes.put(mediationId, t);
    } else if (error.getCode() == AdError.CODE_INVALID_REQUEST) {
      // Ready Freeze
      int t = (int) (readyFreezeWaitTimes.get(mediationId) * autoLoadConfig.getDelayFactor());
      t = t > maxReadyFreezeWait(lineItem) ? maxReadyFreezeWait(lineItem) : t;
      refreshWaitTimes(mediationId);
      readyFreezeWaitTimes.put(mediationId, t);
    } else {
      // Error
      int t = (int) (errorWaitTimes.get(mediationId) * autoLoadConfig.getDelayFactor());
      t = t > maxErrorWait(lineItem) ? maxErrorWait(lineItem) : t;
      refreshWaitTimes(mediationId);
      errorWaitTimes.put(mediationId, t);
    }
  }

  private void trackLoadedAds(int adsCount) {
    // The first ad is tracked only as loaded; each later one as a request and then a load, so 3
    // ads give 3 loaded and 2 request events.
    for (int i = 0; i < adsCount; i++) {
      if (i == 0) {
        TorneRelAdsTracker.getInstance().trackAdUnitLoaded(adUnit, 0);
      } else {
        TorneRelAdsTracker.getInstance().trackAdUnitRequest(adUnit);
        TorneRelAdsTracker.getInstance().trackAdUnitLoaded(adUnit, 0);
      }
    }
  }
}
