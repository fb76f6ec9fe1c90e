/*
 * Drives an AutoLoader under Robolectric against the test network, whose per-item results are set
 * in TestNet.results and whose load calls are appended to TestNet.log. Each case builds an ad unit
 * with the Units helpers, starts loading, and advances time with idle or idleFor. It then checks
 * which loads happened and what the recorder saw. setUp clears both TestNet collections so counts
 * from one test do not leak into the next. The cases cover cache filling, the call-load timeout,
 * retry waits after failures, pausing in the background and refilling after a full-screen ad is
 * shown.
 */
package com.tornerel.ads.core;

import static com.tornerel.ads.core.Units.idle;
import static com.tornerel.ads.core.Units.idleFor;
import static com.tornerel.ads.core.Units.item;
import static com.tornerel.ads.core.Units.mode;
import static com.tornerel.ads.core.Units.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.core.internal.adapter.Adapter;
import com.tornerel.ads.core.internal.adunit.AdUnit;
import com.tornerel.ads.core.internal.loader.AutoLoader;
import com.tornerel.ads.testnet.TestNet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AutoLoaderTest {
    private static final String INTER = "com.tornerel.ads.testnet.TestInterstitial";
    private final Units.Recorder<Adapter> recorder = new Units.Recorder<>();

    @Before
    public void setUp() {
        TorneRelAds.getDefault().init(RuntimeEnvironment.getApplication());
        TestNet.log.clear();
        TestNet.results.clear();
    }

    /**
     * Only cache_count and call_load_wait_time vary per test; the fixed waits, in seconds, and
     * delay factor 2 feed the retry timing checked in the failure test.
     */
    private static JSONObject auto(int cacheCount, int waitSeconds) throws Exception {
        return new JSONObject().put("cache_count", cacheCount).put("call_load_wait_time", waitSeconds)
                .put("background_valid_time", 20).put("delay_factor", 2)
                .put("min_error_wait_time", 1).put("max_error_wait_time", 3)
                .put("min_freeze_wait_time", 2).put("max_freeze_wait_time", 8);
    }

    private AutoLoader<Adapter> loader(AdUnit adUnit) {
        // Passes null as the second argument and the unit's own auto-load config, with the shared
        // recorder as listener so its events and error can be asserted.
        return new AutoLoader<>(adUnit, null, adUnit.getLoadMode().getAutoLoadConfig(), recorder);
    }

    private long loads(String id) {
        // Counts exact "load:<id>" entries, that is, how many times that item was asked to load.
        return TestNet.log.stream().filter(("load:" + id)::equals).count();
    }

    @Test
    public void keepsCacheCountReadyAndReportsAReadyAdAtOnce() throws Exception {
        // cache_count 2 with three items that all fill, at priorities 3, 2 and 1.
        AutoLoader<Adapter> loader = loader(unit(2, mode(4, 1), auto(2, 5),
                item("a", INTER, 3, "result", "fill"),
                item("b", INTER, 2, "result", "fill"),
                item("c", INTER, 1, "result", "fill")));
        loader.startLoad();
        idle();
        // The listener hears loaded:a exactly once, as soon as the first ad is ready.
        assertEquals(Collections.singletonList("loaded:a"), recorder.events);
        idleFor(20000);
        // Even after 20 s only a and b were loaded: with two ads cached no further load starts and
        // c is never tried.
        assertEquals(Arrays.asList("load:a", "load:b"), TestNet.log);

        loader.startLoad();
        // A second startLoad with ads cached reports loaded:a synchronously, before any idle call.
        assertEquals(Arrays.asList("loaded:a", "loaded:a"), recorder.events);
    }

    @Test
    public void startLoadWaitsForTheFirstAdThenFails() throws Exception {
        // With a set to hold no ad becomes ready, so only the 3 s call_load_wait_time can end the
        // request.
        TestNet.results.put("a", "hold");
        AutoLoader<Adapter> loader = loader(unit(2, mode(4, 1), auto(1, 3),
                item("a", INTER, 3, "result", "fill")));
        loader.startLoad();
        idleFor(2000);
        assertEquals(Collections.emptyList(), recorder.events);
        // Nothing is reported at 2 s; crossing 3 s makes the recorder log failed:0 with the
        // timeout message.
        idleFor(1000);
        assertEquals(Collections.singletonList("failed:0"), recorder.events);
        assertEquals("No ready ad after 3s", recorder.error.getInnerMessage());
    }

    @Test
    public void waitsGrowPerFailureKindUpToTheirMaximumAndResetOnSuccess() throws Exception {
        // a is set to nofill and b to error, so neither fills and both keep retrying on their own
        // waits.
        TestNet.results.put("a", "nofill");
        TestNet.results.put("b", "error");
        AutoLoader<Adapter> loader = loader(unit(2, mode(4, 2), auto(2, 60),
                item("a", INTER, 3, "result", "fill"),
                item("b", INTER, 2, "result", "fill")));
        loader.startLoad();
        idle();
        // freeze wait 2 s grows to 4 s, 8 s, then stays at 8 s; error wait 1 s grows to 2 s, then 3 s
        idleFor(26000);
        assertEquals(4, loads("a"));
        assertEquals(6, loads("b"));

        // Once a fills, exactly one more load of a happens within 10 s, and it is reported as
        // loaded:a.
        TestNet.results.put("a", "fill");
        idleFor(10000);
        assertEquals(5, loads("a"));
        assertTrue(recorder.events.contains("loaded:a"));
    }

    @Test
    public void stopsAfterTheBackgroundTimeAndResumesInTheForeground() throws Exception {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = RuntimeEnvironment.getApplication().getPackageName();
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Registers this app's process as IMPORTANCE_CACHED in the shadow ActivityManager, so the
        // loader sees the app as not in the foreground.
        shadowOf(am).setProcesses(Collections.singletonList(info));

        // The app's status is read at most every 10 s of wall time, so that much real time passes.
        TestNet.results.put("a", "nofill");
        // background_valid_time 0 lets no time pass in the background before loading stops.
        AutoLoader<Adapter> loader = loader(unit(2, mode(4, 1), auto(1, 60).put("background_valid_time", 0),
                item("a", INTER, 3, "result", "fill")));
        loader.startLoad();
        idleFor(75000);
        // Despite nofill and 75 s of looper time, only the first load of a happened.
        assertEquals(1, loads("a"));

        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // A real sleep, not idleFor, because only elapsed wall time lets the foreground change be
        // read.
        Thread.sleep(10100);
        idleFor(6000);
        // Back in the foreground, a is loaded a second time within 6 s.
        assertEquals(2, loads("a"));
    }

    @Test
    public void aClosedFullScreenAdIsRefilledAtOnce() throws Exception {
        AdUnit adUnit = unit(2, mode(4, 1), auto(1, 5), item("a", INTER, 3, "result", "fill"));
        // Typed as CustomInterstitial so the ready adapter can be shown.
        AutoLoader<CustomInterstitial> loader = new AutoLoader<>(adUnit, null,
                adUnit.getLoadMode().getAutoLoadConfig(), new Units.Recorder<>());
        loader.startLoad();
        idle();
        assertEquals(1, loads("a"));
        // Showing the cached ad in a real Robolectric activity empties the one-ad cache; the next
        // idle brings a second load of a.
        loader.getReadyAdapter().innerShow(Robolectric.buildActivity(Activity.class).setup().get());
        idle();
        assertEquals(2, loads("a"));
    }
}
