/*
 * Shared IronSource helpers for the mediation adapters. They read the app key and instance id from
 * server extras and start the SDK in demand-only or regular mode for one ad unit. They also push
 * the current GDPR consent, forward activity resume and pause, and translate IronSourceError codes
 * to core AdError categories. Both start-up methods are synchronized on the class and do nothing
 * for an empty key.
 */
package com.tornerel.ads.mediation.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.lifecycle.LifecycleListener;
import com.tornerel.ads.core.api.ad.lifecycle.SimpleLifecycleListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.Map;

public class IronSourceHelper {
    private static final String TAG = "IronSourceHelper";
    private static final String KEY_APP_KEY = "app_key";
    private static final String KEY_INSTANCE_ID = "instance_id";

    /**
     * Returns the raw app_key value, null when absent; the init methods treat null or empty as no
     * key and skip start-up.
     */
    public static String getAppKey(Map<String, String> serverExtras) {
        String appKey = serverExtras.get(KEY_APP_KEY);
        LogUtil.d(TAG, KEY_APP_KEY + ": " + appKey);
        return appKey;
    }

    /**
     * A missing or empty instance_id falls back to "0", so the result is never null.
     */
    public static String getInstanceId(Map<String, String> serverExtras) {
        String instanceId = serverExtras.get(KEY_INSTANCE_ID);
        if (TextUtils.isEmpty(instanceId)) {
            instanceId = "0";
        }
        LogUtil.d(TAG, KEY_INSTANCE_ID + ": " + instanceId);
        return instanceId;
    }

    /**
     * Synchronized on the class together with init, so the two start-up paths never run at once; a
     * null or empty key skips both the SDK call and the log entry.
     */
    public static synchronized void initISDemandOnly(final Activity activity, final String appKey, final IronSource.AD_UNIT adUnit) {
        if (!TextUtils.isEmpty(appKey)) {
            IronSource.initISDemandOnly(activity, appKey, adUnit);
            LogUtil.d(TAG, "initISDemandOnly: " + adUnit.name());
        }
    }

    /**
     * Regular-mode counterpart of initISDemandOnly with the same empty-key check.
     */
    public static synchronized void init(final Activity activity, final String appKey, final IronSource.AD_UNIT adUnit) {
        if (!TextUtils.isEmpty(appKey)) {
            IronSource.init(activity, appKey, adUnit);
            LogUtil.d(TAG, "init: " + adUnit.name());
        }
    }

    /**
     * Consent is read from the default TorneRelAds instance at call time, so IronSource sees a
     * later change only if this is called again.
     */
    public static void setConsent() {
        IronSource.setConsent(TorneRelAds.getDefault().isGdprConsent());
    }

    /**
     * Resume and pause are forwarded only for the activity that is the same object as the given
     * context; events from any other activity are ignored.
     */
    public static LifecycleListener getLifecycleListener(final Context context){
        return new SimpleLifecycleListener(){
            @Override
            public void onResume(@NonNull Activity activity) {
                if (context == activity){
                    IronSource.onResume(activity);
                }
            }

            @Override
            public void onPause(@NonNull Activity activity) {
                if (context == activity){
                    IronSource.onPause(activity);
                }
            }
        };
    }

    /**
     * Maps IronSource codes to TorneRel categories; unlisted codes become INTERNAL_ERROR. The
     * original code and message are always appended.
     */
    public static AdError getAdError(IronSourceError ironSourceError){
        AdError adError;
        if (ironSourceError != null) {
            // Codes are grouped by target category; e.g. 608 becomes TIMEOUT, 1004 NO_FILL, and an
            // unlisted code such as 510 falls to INTERNAL_ERROR.
            switch (ironSourceError.getErrorCode()){
                case 505:
                case 506:
                case 508:
                case 524:
                case 526:
                case 527:
                case 600:
                case 601:
                case 602:
                case 603:
                case 604:
                case 605:
                case 607:
                case 611:
                case 612:
                case 615:
                case 616:
                case 1007:
                case 1010:
                case 1032:
                case 1033:
                    adError = AdError.INVALID_REQUEST();
                    break;

                case 509:
                case 606:
                case 610:
                case 1004:
                case 1005:
                case 1020:
                case 1021:
                case 1024:
                case 1035:
                    adError = AdError.NO_FILL();
                    break;

                case 520: // no network connection
                    adError = AdError.NETWORK_ERROR();
                    break;

                case 608:
                case 609:
                case 1006:
                case 1025:
                case 1052:
                case 1055:
                    adError = AdError.TIMEOUT();
                    break;

                default:
                    adError = AdError.INTERNAL_ERROR();
                    break;

            }


            adError.appendError(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
        } else {
            // A null error becomes INTERNAL_ERROR carrying a fixed message instead of a code.
            adError = AdError.INTERNAL_ERROR();
            adError.appendError("IronSourceError Is Null");
        }
        return adError;
    }


}
