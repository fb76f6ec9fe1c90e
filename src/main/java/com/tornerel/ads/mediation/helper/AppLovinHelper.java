/*
 * Collects AppLovin SDK setup and shared utilities for the AppLovin adapters. These cover one-time
 * SDK start-up, a queue of listeners waiting for it, mute and consent settings, a manifest check
 * for the SDK key, and mapping of AppLovin error codes to AdError. init starts the SDK once, and
 * when the SDK reports back reportInitFinished notifies every queued listener. Listeners
 * registered after that are called at once. The listener list is touched only under the class
 * lock.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.mediation.networkconfig.AppLovinGlobalConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppLovinHelper {
  private static final String TAG = "AppLovinHelper";
  private static final String KEY_ZONE_ID = "zone_id";

  public interface SdkInitializationListener {
    void onSdkInitialized();
  }

  /**
   * Listeners waiting for SDK initialisation; the list is created lazily and cleared after they
   * are notified.
   */
  private static List<SdkInitializationListener> mInitListenerList;
  private static boolean mSdkInitialized = false;
  /**
   * Set right after initializeSdk is called, before the SDK reports back, so it only stops a
   * second start; mSdkInitialized marks readiness.
   */
  private static boolean mHasInit = false;

  public synchronized static void init(Context context) {
    LogUtil.d(
        TAG,
        "AppLovin SDK Version: " + AppLovinSdk.VERSION
            + ", Mediation SDK Version: 9.14.1.0"
            + ", TorneRel Version Needed: 1.14.3+"
    );
    if (!mHasInit) {
      AppLovinSdk.getInstance(context.getApplicationContext())
          .getSettings()
          .setVerboseLogging(isDebugMode());
      AppLovinSdk.initializeSdk(context.getApplicationContext(), new AppLovinSdk.SdkInitializationListener() {
        @Override
        public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
          LogUtil.d(TAG, "onSdkInitialized");
          // Set before draining, so a listener registered from here on is called directly instead
          // of being queued after the queue was emptied.
          mSdkInitialized = true;
          reportInitFinished();
        }
      });
      mHasInit = true;
    }
  }

  /**
   * Only the muted flag reaches the SDK; the global config lookup and the tag are used just for
   * logging.
   */
  public static void setMuted(String tag, Context context, boolean muted) {
    boolean hasGlobalConfig = NetworkConfigs.getGlobalNetworkConfig(AppLovinGlobalConfig.class) != null;
    LogUtil.d(tag, hasGlobalConfig ? "Has AppLovinGlobalConfig" : "Don't Has AppLovinGlobalConfig");
    LogUtil.d(tag, "AdConfig muted: " + muted);
    AppLovinSdk
        .getInstance(context.getApplicationContext())
        .getSettings()
        .setMuted(muted);
  }

  static boolean isDebugMode() {
    boolean isDebugMode = TorneRelAds.getDefault().isNetworkDebugMode(Network.APPLOVIN);
    LogUtil.d(TAG, "isDebugMode: " + isDebugMode);
    return isDebugMode;
  }

  /**
   * Ignores null. After initialisation a listener is called at once on the caller's thread; before
   * it, the listener is queued once, with duplicates judged by equals.
   */
  public static synchronized void registerInitListener(SdkInitializationListener listener) {
    if (listener == null) return;
    if (mSdkInitialized) {
      listener.onSdkInitialized();
      return;
    }

    if (mInitListenerList == null) {
      mInitListenerList = new ArrayList<>();
    }

    if (!mInitListenerList.contains(listener)) {
      mInitListenerList.add(listener);
    }
  }

  private static void reportInitFinished() {
    synchronized (AppLovinHelper.class) {
      if (mInitListenerList != null && !mInitListenerList.isEmpty()) {
        for (SdkInitializationListener listener : mInitListenerList) {
          if (listener != null) {
            listener.onSdkInitialized();
          }
        }
        // Clearing drops the notified listeners so that none is called twice.
        mInitListenerList.clear();
      }
    }
  }

  public static String getZoneId(Map<String, String> serverExtras) {
    String value = serverExtras.get(KEY_ZONE_ID);
    LogUtil.d(TAG, "zone_id: " + value);
    return value;
  }

  public static void setGdprConsent(Context context) {
    AppLovinPrivacySettings.setHasUserConsent(TorneRelAds.getDefault().isGdprConsent(), context);
  }

  /**
   * True only when the manifest holds a non-empty applovin.sdk.key meta-data value; any exception
   * or error while reading it gives false.
   */
  public static boolean hasAppLovinKeyMetaData(Context context) {
    try {
      ApplicationInfo info = context.getPackageManager()
                                    .getApplicationInfo(
                                        context.getPackageName(),
                                        PackageManager.GET_META_DATA
                                    );
      if (info != null && info.metaData != null) {
        String sdkKey = info.metaData.getString("applovin.sdk.key");
        return !TextUtils.isEmpty(sdkKey);
      }
    } catch (Exception | Error e) {
      e.printStackTrace();
    }
    return false;
  }

  public static AdError getAppLovinKeyNotSetError() {
    return AdError.INVALID_REQUEST()
                  .appendError("meta-data [applovin.sdk.key] Not Set In AndroidManifest.xml");
  }

  /**
   * Groups AppLovin error codes into AdError categories and appends the raw code. For example,
   * -102 gives TIMEOUT with -102 appended, and any unlisted code gives INTERNAL_ERROR.
   */
  public static AdError getAdError(int errCode) {
    AdError adError;
    switch (errCode) {
      case -22:
      case -8:
      case -7:
        adError = AdError.INVALID_REQUEST();
        break;
      case -103:
        adError = AdError.NETWORK_ERROR();
        break;
      case -102:
      case -500:
        adError = AdError.TIMEOUT();
        break;
      case -300:
      case 204:
        adError = AdError.NO_FILL();
        break;
      default:
        adError = AdError.INTERNAL_ERROR();
    }
    return adError.appendError(errCode);
  }
}
