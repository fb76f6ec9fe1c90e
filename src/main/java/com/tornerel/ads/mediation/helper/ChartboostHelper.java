/*
 * Static glue between the mediation layer and the Chartboost SDK. It reads app credentials and the
 * ad location from a string map of extra data, applies GDPR consent and the logging level, and
 * starts the SDK. A single SDK-wide delegate is installed before the start call. It logs each
 * callback and forwards it to every listener in a shared registry, so several ad adapters can
 * observe the one delegate slot. A static flag records that the SDK reported initialization, so
 * listeners that register later receive didInitialize at once. Chartboost impression errors are
 * translated into the core AdError categories with the error name appended.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.Privacy.model.GDPR;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChartboostHelper {

    private static final String TAG = "ChartboostHelper";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_APP_SIGNATURE = "app_signature";
    private static final String KEY_LOCATION = "location";
    /**
     * Set only from the installed delegate's didInitialize callback, never by init itself. It
     * gates both the start sequence in init and the immediate didInitialize replay in
     * registerDelegate.
     */
    private static boolean sDidInitialize;
    /**
     * Listeners that receive every forwarded callback. The copy-on-write list lets callbacks
     * iterate a snapshot while other code registers or unregisters, without
     * ConcurrentModificationException. A listener added during a dispatch misses that dispatch.
     */
    private static final List<ChartboostDelegate> mDelegateList = new CopyOnWriteArrayList<>();

    /**
     * Returns the raw value, possibly null, with no default. init passes it unchecked to
     * startWithAppId, and getAppSignature behaves the same way.
     */
    private static String getAppId(Map<String, String> extraData) {
        String app_id = extraData.get(KEY_APP_ID);
        LogUtil.d(TAG, "app_id: " + app_id);
        return app_id;
    }

    private static String getAppSignature(Map<String, String> extraData) {
        String app_signature = extraData.get(KEY_APP_SIGNATURE);
        LogUtil.d(TAG, "app_signature: " + app_signature);
        return app_signature;
    }

    /**
     * Falls back to the literal "Default" when the key is absent or empty. For example, a map with
     * no location entry or with location="" yields "Default", while location="Level1" yields
     * "Level1". A whitespace-only value is not empty to TextUtils.isEmpty and is returned as is.
     */
    public static String getLocation(Map<String, String> extraData) {
        String location = extraData.get(KEY_LOCATION);
        if (TextUtils.isEmpty(location))
            location = "Default";
        LogUtil.d(TAG, "location: " + location);
        return location;
    }

    /**
     * 设置GDPR信息
     */
    public static void setPIDataUseConsent(Context context) {
        // Maps the global consent flag to one of Chartboost's two levels: true becomes BEHAVIORAL
        // and false becomes NON_BEHAVIORAL. A consent value is therefore sent in both cases.
        boolean gdprConsent = TorneRelAds.getDefault().isGdprConsent();
        GDPR.GDPR_CONSENT consent = null;
        if (gdprConsent) {
            consent = GDPR.GDPR_CONSENT.BEHAVIORAL;
        } else {
            consent = GDPR.GDPR_CONSENT.NON_BEHAVIORAL;
        }
        Chartboost.addDataUseConsent(context, new GDPR(consent));
    }

    private static boolean isDebugMode() {
        boolean networkDebugMode = TorneRelAds.getDefault().isNetworkDebugMode(Network.CHARTBOOST);
        LogUtil.d(TAG, "isDebugMode: " + networkDebugMode);
        return networkDebugMode;
    }

    /**
     * Always makes sure the forwarding delegate exists first, then runs the start sequence unless
     * the delegate has already reported didInitialize. Because the flag is set only by that
     * callback, calls made before it arrives go through the start sequence again.
     */
    public static void init(Context context, Map<String, String> extraData) {
        // Done before startWithAppId so the forwarding delegate is already in place when the SDK
        // reports initialization and the flag can be set.
        setDelegate();
        if (!sDidInitialize) {
            String appId = getAppId(extraData);
            String appSignature = getAppSignature(extraData);
            setPIDataUseConsent(context);
            // The application context is passed, so the SDK receives the app-wide context
            // whichever Context the caller supplied.
            Chartboost.startWithAppId(context.getApplicationContext(), appId,
                    appSignature);
            // Full logging only in the network's debug mode.
            Chartboost.setLoggingLevel(isDebugMode() ? CBLogging.Level.ALL : CBLogging.Level.NONE);
        }
    }

    /**
     * Installs one anonymous delegate only when the SDK has none. If another delegate already
     * occupies the slot, it is left in place and no registered listener is called. Each override
     * logs the event, then forwards the same arguments to every registered listener in
     * registration order.
     */
    private static void setDelegate() {
        if (Chartboost.getDelegate() == null) {
            Chartboost.setDelegate(new ChartboostDelegate() {
                @Override
                public void didInitialize() {
                    LogUtil.d(TAG, "didInitialize");
                    // The flag is set before forwarding. A listener that registers during this
                    // loop is therefore given didInitialize by registerDelegate instead of by this
                    // dispatch.
                    sDidInitialize = true;
                    for (ChartboostDelegate delegate : mDelegateList) {
                        delegate.didInitialize();
                    }
                }

                @Override
                public void didFailToRecordClick(String location, CBError.CBClickError error) {
                    LogUtil.d(TAG, "didFailToRecordClick " + location + ", error " + error.name());
                    for (ChartboostDelegate delegate : mDelegateList) {
                        delegate.didFailToRecordClick(location, error);
                    }
                }

                @Override
                public void didCacheInterstitial(String location) {
                    LogUtil.d(TAG, "didCacheInterstitial " + location);
                    for (ChartboostDelegate delegate : mDelegateList) {
                        delegate.didCacheInterstitial(location);
                    }
                }

                @Override
                public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                    LogUtil.d(TAG, "didFailToLoadInterstitial " + location + ", error " + error.name());
                    for (ChartboostDelegate delegate : mDelegateList) {
                        delegate.didFailToLoadInterstitial(location, error);
                    }
                }

                @Override
                public void willDisplayInterstitial(String location) {
                    LogUtil.d(TAG, "willDisplayInterstitial " + location);
                    for (ChartboostDelegate delegate : mDelegateList) {
                        delegate.willDisplayInterstitial(location);
                    }
                }

                @Override
                public void didDisplayInterstitial(String location) {
                    LogUtil.d(TAG, "didDisplayInterstitial " + location);
                    for (ChartboostDelegate delegate : mDelegateList) {
                        delegate.didDisplayInterstitial(location);
                    }
                }

                @Override
                public void didClickInterstitial(String location) {
                    LogUtil.d(TAG, "didClickInterstitial " + location);
                    for (ChartboostDelegate delegate : mDelegateList) {
                        delegate.didClickInterstitial(location);
                    }
                }

                @Override
                public void didCompleteInterstitial(String location) {
                    LogUtil.d(TAG, "didCompleteInterstitial " + location);
                    for (ChartboostDelegate delegate : mDelegateList) {
                        delegate.didCompleteInterstitial(location);
                    }
                }

                @Override
                public void didDismissInterstitial(String location) {
                    LogUtil.d(TAG, "didDismissInterstitial " + location);
                    for (ChartboostDelegate delegate : mDelegateList) {
                        delegate.didDismissInterstitial(location);
                    }
                }

                @Override
                public void didCloseInterstitial(String location) {
                    LogUtil.d(TAG, "didCloseInterstitial " + location);
                    for (ChartboostDelegate delegate : mDelegateList) {
                        delegate.didCloseInterstitial(location);
                    }
                }

                @Override
                public void didCacheRewardedVideo(String location) {
                    LogUtil.d(TAG, "didCacheRewardedVideo " + location);
                    for (ChartboostDelegate delegate : mDelegateList) {
                        delegate.didCacheRewardedVideo(location);
                    }
                }

                @Override
                public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                    LogUtil.d(TAG, "didFailToLoadRewardedVideo " + location + ", error " + error.toString());
                    for (ChartboostDelegate delegate : mDelegateList) {
                        delegate.didFailToLoadRewardedVideo(location, error);
                    }
                }

                @Override
                public void willDisplayVideo(String location) {
                    LogUtil.d(TAG, "willDisplayVideo " + location);
                    for (ChartboostDelegate delegate : mDelegateList) {
                        delegate.willDisplayVideo(location);
                    }
                }

                @Override
                public void didDisplayRewardedVideo(String location) {
                    LogUtil.d(TAG, "didDisplayRewardedVideo " + location);
                    for (ChartboostDelegate delegate : mDelegateList) {
                        delegate.didDisplayRewardedVideo(location);
                    }
                }

                @Override
                public void didCacheInPlay(String location) {
                    LogUtil.d(TAG, "didCacheInPlay " + location);
                    for (ChartboostDelegate delegate : mDelegateList) {
                        delegate.didCacheInPlay(location);
                    }
                }

                @Override
                public void didFailToLoadInPlay(String location, CBError.CBImpressionError error) {
                    LogUtil.d(TAG, "didFailToLoadInPlay " + location + ", error " + error.name());
                    for (ChartboostDelegate delegate : mDelegateList) {
                        delegate.didFailToLoadInPlay(location, error);
                    }
                }

                @Override
                public void didClickRewardedVideo(String location) {
                    LogUtil.d(TAG, "didClickRewardedVideo " + location);
                    for (ChartboostDelegate delegate : mDelegateList) {
                        delegate.didClickRewardedVideo(location);
                    }
                }

                @Override
                public void didCompleteRewardedVideo(String location, int reward) {
                    LogUtil.d(TAG, "didCompleteRewardedVideo " + location + ", reward " + reward);
                    for (ChartboostDelegate delegate : mDelegateList) {
                        delegate.didCompleteRewardedVideo(location, reward);
                    }
                }

                @Override
                public void didDismissRewardedVideo(String location) {
                    LogUtil.d(TAG, "didDismissRewardedVideo " + location);
                    for (ChartboostDelegate delegate : mDelegateList) {
                        delegate.didDismissRewardedVideo(location);
                    }
                }

                @Override
                public void didCloseRewardedVideo(String location) {
                    LogUtil.d(TAG, "didCloseRewardedVideo " + location);
                    for (ChartboostDelegate delegate : mDelegateList) {
                        delegate.didCloseRewardedVideo(location);
                    }
                }
            });
        }
    }

    /**
     * Null is ignored. Duplicates are not filtered, so a listener added twice receives every
     * callback twice. If the SDK has already reported initialization, didInitialize is called on
     * the new listener right away on the caller's thread, so late listeners still see it.
     */
    public static void registerDelegate(ChartboostDelegate delegate) {
        if (delegate != null) {
            mDelegateList.add(delegate);
            if (sDidInitialize) {
                delegate.didInitialize();
            }
        }
    }

    /**
     * Removes one occurrence only, so a listener registered twice must be unregistered twice to
     * stop all callbacks. Null or unknown listeners leave the list unchanged.
     */
    public static void unRegisterDelegate(ChartboostDelegate delegate) {
        if (delegate != null) {
            mDelegateList.remove(delegate);
        }
    }

    /**
     * Groups Chartboost impression errors into five core categories. Connectivity problems,
     * including INTERNAL, become NETWORK_ERROR; setup and request problems become INVALID_REQUEST;
     * the page-load timeout becomes TIMEOUT; NO_AD_FOUND and WRONG_ORIENTATION become NO_FILL.
     * Everything else becomes INTERNAL_ERROR. For example, NO_AD_FOUND yields NO_FILL with
     * "NO_AD_FOUND" appended, while null yields INTERNAL_ERROR with a fixed message.
     */
    public static AdError getAdError(CBError.CBImpressionError cbImpressionError) {
        AdError adError;
        if (cbImpressionError != null) {
            switch (cbImpressionError) {
                case FIRST_SESSION_INTERSTITIALS_DISABLED:
                case SESSION_NOT_STARTED:
                case IMPRESSION_ALREADY_VISIBLE:
                case USER_CANCELLATION:
                case VIDEO_UNAVAILABLE:
                case ERROR_PLAYING_VIDEO:
                case INVALID_RESPONSE:
                case ASSETS_DOWNLOAD_FAILURE:
                case ERROR_CREATING_VIEW:
                case ERROR_DISPLAYING_VIEW:
                case ERROR_LOADING_WEB_VIEW:
                case ASSET_PREFETCH_IN_PROGRESS:
                case EMPTY_LOCAL_VIDEO_LIST:
                case END_POINT_DISABLED:
                case PENDING_IMPRESSION_ERROR:
                case WEB_VIEW_CLIENT_RECEIVED_ERROR:
                case NO_HOST_ACTIVITY:
                    adError = AdError.INTERNAL_ERROR();
                    break;
                case INTERNAL:
                case INTERNET_UNAVAILABLE:
                case TOO_MANY_CONNECTIONS:
                case NETWORK_FAILURE:
                case INTERNET_UNAVAILABLE_AT_SHOW:
                    adError = AdError.NETWORK_ERROR();
                    break;
                case INVALID_LOCATION:
                case VIDEO_ID_MISSING:
                case INCOMPATIBLE_API_VERSION:
                case ACTIVITY_MISSING_IN_MANIFEST:
                case HARDWARE_ACCELERATION_DISABLED:
                case VIDEO_UNAVAILABLE_FOR_CURRENT_ORIENTATION:
                case ASSET_MISSING:
                    adError = AdError.INVALID_REQUEST();
                    break;
                case WEB_VIEW_PAGE_LOAD_TIMEOUT:
                    adError = AdError.TIMEOUT();
                    break;
                case WRONG_ORIENTATION:
                case NO_AD_FOUND:
                    adError = AdError.NO_FILL();
                    break;
                // Catches any enum value not named above and treats it as INTERNAL_ERROR.
                default:
                    adError = AdError.INTERNAL_ERROR();
                    break;
            }
            // The enum name is appended so the specific Chartboost reason is kept alongside the
            // coarser category.
            adError.appendError(cbImpressionError.name());
        } else {
            adError = AdError.INTERNAL_ERROR();
            adError.appendError("Chartboost AdError is Null");
        }
        return adError;
    }
}
