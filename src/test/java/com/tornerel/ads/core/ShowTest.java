/*
 * Loads single-item units through SequentialLoader and exercises what happens after loading. It
 * checks the full interstitial event sequence, which reward the caller hears from a rewarded
 * video, and multi-adapter banners with and without an inner adapter. It also checks that a loaded
 * adapter hears activity resume and pause. Each test initialises the SDK, clears TestNet's static
 * log and results, and builds a fresh activity to show on.
 */
package com.tornerel.ads.core;

import static com.tornerel.ads.core.Units.idle;
import static com.tornerel.ads.core.Units.item;
import static com.tornerel.ads.core.Units.mode;
import static com.tornerel.ads.core.Units.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.core.internal.adunit.AdUnit;
import com.tornerel.ads.core.internal.loader.SequentialLoader;
import com.tornerel.ads.testnet.TestNet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ShowTest {
    private static final String REWARDED = "com.tornerel.ads.testnet.TestRewardedVideo";
    private Activity activity;

    @Before
    public void setUp() {
        TorneRelAds.getDefault().init(RuntimeEnvironment.getApplication());
        TestNet.log.clear();
        TestNet.results.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Generic so each test keeps its recorder's adapter type and can call format-specific methods
     * such as innerShow or getAdView on the ready adapter.
     */
    private <T extends com.tornerel.ads.core.internal.adapter.Adapter> SequentialLoader<T> load(
            AdUnit adUnit, Units.Recorder<T> recorder) {
        SequentialLoader<T> loader = new SequentialLoader<>(adUnit, null, recorder);
        loader.startLoad();
        idle();
        return loader;
    }

    @Test
    public void interstitialEventsReachTheCallerOnceEach() throws Exception {
        Units.Recorder<CustomInterstitial> recorder = new Units.Recorder<>();
        SequentialLoader<CustomInterstitial> loader = load(unit(2, mode(1, 1), null,
                item("a", "com.tornerel.ads.testnet.TestInterstitial", 1, "result", "fill")), recorder);
        loader.getReadyAdapter().innerShow(activity);
        idle();
        assertEquals(Arrays.asList("loaded:a", "shown:a", "videoStarted:a", "videoCompleted:a",
                "clicked:a", "closed:a"), recorder.events);
        // After the ad closes, the loader has no ready adapter left, so a shown adapter is not
        // offered again.
        assertNull(loader.getReadyAdapter());
    }

    /**
     * extraReward, when given, becomes the item's "reward" network param. applyAll 1 rebuilds the
     * unit by hand with ad_reward_apply_all_networks set to 1. The result joins every "rewarded"
     * event into one string, so zero or several events show up too.
     */
    private String rewardHeard(String extraReward, int applyAll) throws Exception {
        Units.Recorder<CustomRewardedVideo> recorder = new Units.Recorder<>();
        JSONObject item = extraReward == null ? item("r", REWARDED, 1, "result", "fill")
                : item("r", REWARDED, 1, "result", "fill", "reward", extraReward);
        AdUnit adUnit = unit(3, mode(1, 1), null, item);
        if (applyAll == 1) {
            // Built directly rather than through unit(), so this property carries no mediation or
            // segment entry. It keeps the same Coins and 7 reward.
            JSONObject json = new JSONObject().put("ad_property", new JSONObject().put("ad_id", "u").put("ad_type", 3)
                    .put("ad_reward_item", "Coins").put("ad_reward_num", 7).put("ad_reward_apply_all_networks", 1))
                    .put("mediations", new org.json.JSONArray().put(item));
            adUnit = AdUnit.fromJson(json);
        }
        load(adUnit, recorder).getReadyAdapter().innerShow(activity);
        idle();
        return recorder.events.stream().filter(e -> e.startsWith("rewarded")).reduce("", String::concat);
    }

    @Test
    public void callerHearsTheNetworksRewardElseTheAdUnits() throws Exception {
        // Worked cases: a network reward of 5 is heard as gems:5, and with no network reward the
        // unit's Coins:7 is heard. When apply-all is set, Coins:7 wins even though the network
        // offered 5.
        assertEquals("rewarded:r:gems:5", rewardHeard("5", 0));
        assertEquals("rewarded:r:Coins:7", rewardHeard(null, 0));
        assertEquals("rewarded:r:Coins:7", rewardHeard("5", 1));
    }

    @Test
    public void multiAdapterDelegatesOrFailsWithoutAnInnerOne() throws Exception {
        Units.Recorder<CustomBanner> recorder = new Units.Recorder<>();
        // With the "inner" param, TestNet logs creating the inner adapter before loading, and the
        // ready banner's view is a FrameLayout.
        SequentialLoader<CustomBanner> loader = load(unit(1, mode(1, 1), null,
                item("m", "com.tornerel.ads.testnet.TestMultiBanner", 1, "result", "fill", "inner", "1")), recorder);
        assertEquals(Collections.singletonList("loaded:m"), recorder.events);
        assertEquals(Arrays.asList("inner:m", "load:m"), TestNet.log);
        assertTrue(loader.getReadyAdapter().getAdView() instanceof android.widget.FrameLayout);

        Units.Recorder<CustomBanner> none = new Units.Recorder<>();
        // The same banner without an inner adapter fails the whole load with code 0.
        load(unit(1, mode(1, 1), null,
                item("m", "com.tornerel.ads.testnet.TestMultiBanner", 1, "result", "fill")), none);
        assertEquals(Collections.singletonList("failed:0"), none.events);
    }

    @Test
    public void adaptersHearTheActivitysResumeAndPause() throws Exception {
        // The loaded adapter is never shown, yet it logs resume and pause from a separately built
        // activity going through setup and then pause.
        SequentialLoader<CustomRewardedVideo> loader = load(unit(3, mode(1, 1), null,
                item("r", REWARDED, 1, "result", "fill")), new Units.Recorder<>());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.pause();
        assertTrue(TestNet.log.contains("resume:r"));
        assertTrue(TestNet.log.contains("pause:r"));
    }
}
