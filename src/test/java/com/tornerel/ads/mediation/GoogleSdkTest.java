/*
 * Robolectric tests of the Google mediation helper and adapters. They check that test-device ids
 * from the AdMob and DFP global configs reach the SDK's request configuration when it starts, and
 * that consent decides whether requests carry the non-personalized flag. They also check how load
 * error codes map to kinds, and that the old process-wide rewarded video lets only one item load
 * at a time. The helper's start flag, the global config list and consent are process-wide, so each
 * test that changes one resets or restores it.
 */
package com.tornerel.ads.mediation;

import static com.tornerel.ads.core.Units.idle;
import static com.tornerel.ads.core.Units.load;
import static com.tornerel.ads.core.Units.single;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.tornerel.ads.core.Units;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;
import com.tornerel.ads.mediation.networkconfig.AdMobGlobalConfig;
import com.tornerel.ads.mediation.networkconfig.DFPGlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GoogleSdkTest {

    @Test
    public void globalTestDevicesReachTheRequestConfigurationBeforeTheSdkStarts() throws Exception {
        // Static fields keep their values between tests in one run, so the private start flag is
        // forced back to false to make this load go through the helper's start path again.
        Field started = GoogleAdHelper.class.getDeclaredField("mInitializationCompleted");
        started.setAccessible(true);
        started.set(null, false);
        // Both configs list admob-1, and the expected list below keeps the duplicate, with AdMob's
        // ids first and DFP's after.
        NetworkConfigs.global().add(AdMobGlobalConfig.Builder().addTestDevice("admob-1").build());
        NetworkConfigs.global().add(DFPGlobalConfig.Builder().addTestDevice("dfp-1").addTestDevice("admob-1").build());
        try {
            TorneRelAds.getDefault().init(Robolectric.buildActivity(Activity.class).setup().get());
            // Loading an AdMob interstitial is what starts the SDK; the recorder's events are not
            // checked here.
            load(single(2, "com.tornerel.ads.mediation.interstitial.AdMobInterstitial", "adunit_id", "u1"),
                    new Units.Recorder<>(), null);
            assertEquals(Arrays.asList("admob-1", "dfp-1", "admob-1"),
                    MobileAds.getRequestConfiguration().getTestDeviceIds());
        } finally {
            // The global config list outlives the test, so both entries are removed even when an
            // assertion fails.
            NetworkConfigs.global().remove(AdMobGlobalConfig.class);
            NetworkConfigs.global().remove(DFPGlobalConfig.class);
        }
    }

    @Test
    public void withoutConsentEveryRequestAsksForNonPersonalizedAds() {
        TorneRelAds.getDefault().setGdprConsent(false);
        // Without consent, both request builders attach an AdMobAdapter extras bundle whose npa
        // value is "1".
        assertEquals("1", GoogleAdHelper.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertEquals("1", GoogleAdHelper.getPublisherAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        TorneRelAds.getDefault().setGdprConsent(true);
        try {
            // With consent, no AdMobAdapter extras bundle is attached at all, rather than one with
            // a different npa value.
            assertNull(GoogleAdHelper.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class));
            assertNull(GoogleAdHelper.getPublisherAdRequest().getNetworkExtrasBundle(AdMobAdapter.class));
        } finally {
            // Consent is process-wide, so it is put back to false and later tests start without
            // it.
            TorneRelAds.getDefault().setGdprConsent(false);
        }
    }

    @Test
    public void errorCodesMapToTheirKinds() {
        // Each row pairs a Google error code with the expected kind; 42, like the internal error,
        // maps to 0.
        int[][] codes = {{AdRequest.ERROR_CODE_NO_FILL, 3}, {AdRequest.ERROR_CODE_NETWORK_ERROR, 2},
                {AdRequest.ERROR_CODE_INVALID_REQUEST, 1}, {AdRequest.ERROR_CODE_APP_ID_MISSING, 1},
                {AdRequest.ERROR_CODE_INTERNAL_ERROR, 0}, {42, 0}};
        for (int[] code : codes) {
            com.tornerel.ads.core.api.listener.AdError error =
                    GoogleAdHelper.getAdError(new LoadAdError(code[0], "m" + code[0], "d", null));
            assertEquals(code[1], error.getCode());
            // Only the kind is derived; the raw code and message stay on the error as line-item
            // code and message. For example, NO_FILL gives kind 3 with the message "m" followed by
            // that code.
            assertEquals(code[0], error.getLineItemCode());
            assertEquals("m" + code[0], error.getLineItemMessage());
        }
    }

    @Test
    public void oldProcessWideRewardedVideoLoadsOneAtATime() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TorneRelAds.getDefault().init(activity);
        String cls = "com.tornerel.ads.mediation.rewardedvideo_old.AdxRewardedVideo";
        Units.Recorder<CustomRewardedVideo> recorder = new Units.Recorder<>();
        // Two items of the same old rewarded-video class, a and b, sit in one unit with different
        // ad unit ids.
        com.tornerel.ads.core.internal.adunit.AdUnit adUnit = Units.unit(3, Units.mode(2, 2), null,
                Units.item("a", cls, 2, "adunit_id", "u1"), Units.item("b", cls, 1, "adunit_id", "u2"));
        com.tornerel.ads.core.internal.loader.SequentialLoader<CustomRewardedVideo> loader =
                new com.tornerel.ads.core.internal.loader.SequentialLoader<CustomRewardedVideo>(adUnit, null, recorder) {
                    @Override
                    public void onAdFailedToLoad(String id, com.tornerel.ads.core.api.listener.AdError error) {
                        recorder.events.add("itemFailed:" + id + ":" + error.getLineItemMessage());
                        super.onAdFailedToLoad(id, error);
                    }
                };
        loader.startLoad();
        idle();
        // While a is loading, b's load is refused with the singleton message, and a then loads;
        // this is the only order of events the assertion accepts.
        assertEquals(Arrays.asList("itemFailed:b:AdMob RewardedVideo Is Singleton And IsLoading", "loaded:a"),
                recorder.events);
        loader.getReadyAdapter().innerShow(activity);
        idle();
        // subList(2, ...) skips the two load events checked above, leaving only the show sequence,
        // which ends with a reward of 10 coins before closed.
        assertEquals(Arrays.asList("shown:a", "videoStarted:a", "videoCompleted:a", "rewarded:a:coins:10", "closed:a"),
                recorder.events.subList(2, recorder.events.size()));
    }
}
