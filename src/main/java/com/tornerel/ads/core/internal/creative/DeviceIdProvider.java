/*
 * Fetches an advertising id asynchronously into a static field. An empty result falls back to the
 * locally cached id, and if that is also empty the field keeps its earlier value. getDeviceId
 * returns "NONE" until a callback has stored an id.
 */
package com.tornerel.ads.core.internal.creative;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tornerel.ads.core.internal.utils.AdIdUtil;

public class DeviceIdProvider {

  private static String deviceId;

  public static void loadDeviceId(final Context context) {
    AdIdUtil.fetchAdId(context, new AdIdUtil.Callback() {
      @Override
      public void onResult(@Nullable String adId) {
        if (TextUtils.isEmpty(adId)) {
          String cache = AdIdUtil.getCachedAdId(context);
          if (!TextUtils.isEmpty(cache)) {
            deviceId = cache;
          }
        } else {
          deviceId = adId;
        }
      }
    });
  }

  public static String getDeviceId() {
    if (deviceId == null) {
      return "NONE";
    } else {
      return deviceId;
    }
  }
}
