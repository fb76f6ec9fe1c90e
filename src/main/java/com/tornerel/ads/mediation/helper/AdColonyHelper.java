/*
 * Configures the AdColony SDK from server-supplied extras, which carry an app id and a JSON list
 * of zone ids. init parses the zones and compares them with the last configured set through
 * shouldReconfigure. It calls AdColony.configure only when that set has changed, then stores the
 * new set and raises the flag that hasInit reports. All state is static and shared by every
 * caller, and init is synchronized on the class.
 */
package com.tornerel.ads.mediation.helper;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AdColonyHelper {

  private static final String TAG = "AdColonyHelper";
  private static final String KEY_APPID = "app_id";
  private static final String KEY_ZONEIDS = "zone_ids";
  private static final String KEY_ZONEID = "zone_id";
  private static boolean mHasInit = false;

  /**
   * Zone ids passed to the last configure call. It is null until then, so the first init always
   * goes on to the reconfigure check.
   */
  private static String[] mPreviousZoneIds;

  private static String getAppId(Map<String, String> serverExtras) {
    String value = serverExtras.get(KEY_APPID);
    LogUtil.d(TAG, "app_id: " + value);
    return value;
  }

  /**
   * Parses zone_ids as a JSON array, e.g. ["z1","z2"] gives {"z1","z2"}. A value that cannot be
   * parsed lands in the catch and the method returns null.
   */
  private static String[] getZoneIdArray(Map<String, String> serverExtras) {
    String[] zoneIdValues = null;
    String value = serverExtras.get(KEY_ZONEIDS);
    try {
      JSONArray jsonArray = new JSONArray(value);
      zoneIdValues = new String[jsonArray.length()];

      LogUtil.d(TAG, "zone_ids: " + jsonArray.toString());
      for (int i = 0; i < zoneIdValues.length; i++) {
        zoneIdValues[i] = jsonArray.optString(i);
      }
    } catch (JSONException | NullPointerException e) {
      e.printStackTrace();
    }
    return zoneIdValues;
  }

  public static String getZoneId(Map<String, String> serverExtras) {
    String value = serverExtras.get(KEY_ZONEID);
    LogUtil.d(TAG, "zone_id: " + value);
    return value;
  }

  public synchronized static void init(Context context,
                                       Map<String, String> serverExtras) {

    final String[] zoneIds = getZoneIdArray(serverExtras);
    final boolean shouldReconfigure = shouldReconfigure(mPreviousZoneIds, zoneIds);

    if (!shouldReconfigure) {
      LogUtil.d(TAG, "Not Should Reconfigure");
      return;
    }
    LogUtil.d(TAG, "Should Reconfigure");
    String appId = getAppId(serverExtras);
    // Configures only with a non-empty app id and at least one zone; otherwise nothing is stored,
    // so the next init compares against the previous set again.
    if (!TextUtils.isEmpty(appId) && zoneIds != null && zoneIds.length > 0) {
      String isGdpr = TorneRelAds.getDefault().isGdprConsent() ? "1" : "0";
      AdColonyAppOptions appOptions = new AdColonyAppOptions()
          .setPrivacyFrameworkRequired("GDPR", true)
          .setPrivacyConsentString("GDPR", isGdpr)
          .setKeepScreenOn(true)
          .setTestModeEnabled(isTestMode());
      AdColony.configure((Application) context.getApplicationContext(),
                         appOptions,
                         appId,
                         zoneIds);
      mPreviousZoneIds = zoneIds;
      mHasInit = true;
    }
  }

  private static boolean isTestMode() {
    boolean testMode = TorneRelAds.getDefault().isNetworkTestMode(Network.ADCOLONY);
    LogUtil.d(TAG, "isTestMode: " + testMode);
    return testMode;
  }

  public static boolean hasInit() {
    return mHasInit;
  }

  /**
   * True when there is no earlier set, or when the sets differ in length or content regardless of
   * order; a null current set never triggers. Both arrays are sorted in place, so the stored array
   * and the caller's array are left sorted. Example: {b,a} against {a,b} sorts to equal arrays and
   * returns false.
   */
  private static boolean shouldReconfigure(String[] previousZoneIds,
                                           String[] currentZoneIds) {
    if (previousZoneIds == null) return true;
    if (currentZoneIds == null) return false;

    if (previousZoneIds.length != currentZoneIds.length) {
      return true;
    }

    Arrays.sort(previousZoneIds);
    Arrays.sort(currentZoneIds);
    return !Arrays.equals(previousZoneIds, currentZoneIds);
  }
}
