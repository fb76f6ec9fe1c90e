/*
 * Static helpers for the Vungle adapter: reading app and placement ids from server extras,
 * starting the SDK once, queuing init callbacks until it succeeds, mapping VungleException codes
 * to AdError and computing a default 16:9 size. init sets mIsIniting and calls Vungle.init; on
 * success the flag clears and reportInitFinished calls, then empties, the queued callbacks.
 * registerInitListener answers at once when the SDK is already initialized and otherwise queues.
 * It and reportInitFinished hold the class lock, so queuing and flushing never interleave.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleSettings;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VungleHelper {
    private static final String TAG = "VungleHelper";
    private static final String KEY_APPID = "app_id";
    private static final String KEY_PLACEMENT_ID = "placement_reference_id";
    /**
     * Created on first queued registration and cleared after each successful init.
     */
    private static List<InitCallback> mInitListenerList;

    /**
     * True from the start of init until the SDK's success or error callback, so overlapping init
     * calls return early.
     */
    private static boolean mIsIniting;

    public static String getAppId(Map<String, String> serverExtra) {
        String appId = serverExtra.get(KEY_APPID);
        LogUtil.d(TAG, "app_id: " + appId);
        return appId;
    }

    public static String getPlacementId(Map<String, String> serverExtra) {
        String placementId = serverExtra.get(KEY_PLACEMENT_ID);
        LogUtil.d(TAG, "placement_reference_id: " + placementId);
        return placementId;
    }

    public static synchronized void init(Context context, String appId) {
        if (mIsIniting || isInitialized()) return;
        // A null or empty appId returns before the flag is set, leaving a later valid call free to
        // start init.
        if (TextUtils.isEmpty(appId)) return;

        mIsIniting = true;

        // Consent is pushed before the SDK starts, using the same TorneRel flag read by later
        // calls.
        updateConsentStatus();

        VungleSettings vungleSettings = new VungleSettings.Builder()
                .disableBannerRefresh()
                .build();
        // The SDK is given the application context rather than whatever context the caller passed.
        Vungle.init(appId, context.getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                mIsIniting = false;
                LogUtil.d(TAG, "init onSuccess");
                reportInitFinished();
            }

            // On error the queued callbacks stay in the list, so a later successful init still
            // reaches them; none of them is told of the failure.
            @Override
            public void onError(VungleException ex) {
                mIsIniting = false;
                LogUtil.d(TAG, "init onError");
                ex.printStackTrace();
            }

            @Override
            public void onAutoCacheAdAvailable(String placementID) {
                LogUtil.d(TAG, "init onAutoCacheAdAvailable, placementId: " + placementID);
            }
        }, vungleSettings);

    }

    public static boolean isInitialized() {
        return Vungle.isInitialized();
    }

    /**
     * Only VUNGLE_NOT_INTIALIZED triggers an init retry. A null exception throws, is caught below
     * and only printed.
     */
    public static void checkInitStatus(Context context, String appId, VungleException e) {
        try {
            if (e.getExceptionCode() == VungleException.VUNGLE_NOT_INTIALIZED) {
                init(context, appId);
            }
        } catch (Exception | Error e1) {
            e1.printStackTrace();
        }
    }

    public static void updateConsentStatus() {
        // Maps the TorneRel GDPR flag to OPTED_IN or OPTED_OUT; the version string is always
        // passed as the same fixed value.
        Vungle.updateConsentStatus(TorneRelAds.getDefault().isGdprConsent() ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT, "1.0.0");
    }

    public static AdError getAdError(VungleException e) {
        AdError adError;
        if (e == null) {
            adError = AdError.INTERNAL_ERROR();
            adError.appendError("VungleException Is Null");
            return adError;
        }

        // Maps Vungle exception codes to TorneRel error types
        switch (e.getExceptionCode()) {
            // For example code 1 becomes NO_FILL and code 20 NETWORK_ERROR; an unlisted code such
            // as 2 becomes INTERNAL_ERROR.
            case 0:
            case 3:
            case 6:
            case 7:
            case 9:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 28:
            case 29:
            case 30:
                adError = AdError.INVALID_REQUEST();
                break;

            case 1:
                adError = AdError.NO_FILL();
                break;

            case 20:
                adError = AdError.NETWORK_ERROR();
                break;

            default:
                adError = AdError.INTERNAL_ERROR();
        }
        // The numeric code and message are appended for every non-null exception, so the original
        // code survives the coarser mapping.
        adError.appendError(e.getExceptionCode(), e.getLocalizedMessage());

        return adError;
    }

    private static void reportInitFinished() {
        synchronized (VungleHelper.class) {
            if (mInitListenerList != null && !mInitListenerList.isEmpty()) {
                // Callbacks run on the thread delivering the SDK's onSuccess, with the class lock
                // held; the clear afterwards makes each fire once.
                for (InitCallback listener : mInitListenerList) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
                mInitListenerList.clear();
            }
        }
    }

    public static synchronized void registerInitListener(InitCallback initListener) {
        if (initListener == null) {
            return;
        }

        // Already initialized: answered at once on the caller's thread and not stored.
        if (Vungle.isInitialized()) {
            initListener.onSuccess();
            return;
        }

        if (mInitListenerList == null) {
            mInitListenerList = new ArrayList<>();
        }
        // Duplicates by equals are skipped, so one callback hears of success once.
        if (!mInitListenerList.contains(initListener)) {
            mInitListenerList.add(initListener);
        }
    }

    public static int[] getDefaultSize(Context context) {
        int[] size = new int[2];
        size[0] = ScreenUtil.getScreenWidth(context);
        // Height is width times 9/16 in integer arithmetic; for example width 1080 gives 9720 / 16
        // = 607.
        size[1] = size[0] * 9 / 16;
        return size;
    }
}
