/*
 * Drives SequentialLoader over TestNet interstitial items whose "result" param decides fill, no
 * fill, hold or invalid. TestNet's load log shows which items started and in what order, and a
 * shared Recorder shows what the caller hears. The tests cover waterfall order under a parallel
 * cap, failure when every item fails or none may start, the offline case, and moving past an item
 * that can't be created or never answers.
 */
package com.tornerel.ads.core;

import static com.tornerel.ads.core.Units.idle;
import static com.tornerel.ads.core.Units.idleFor;
import static com.tornerel.ads.core.Units.item;
import static com.tornerel.ads.core.Units.mode;
import static com.tornerel.ads.core.Units.unit;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.internal.adapter.Adapter;
import com.tornerel.ads.core.internal.adunit.AdUnit;
import com.tornerel.ads.core.internal.loader.SequentialLoader;
import com.tornerel.ads.testnet.TestNet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SequentialLoaderTest {
    private static final String INTER = "com.tornerel.ads.testnet.TestInterstitial";
    private final Units.Recorder<Adapter> recorder = new Units.Recorder<>();

    /**
     * TestNet's log and results are static, so they are cleared to let each test see only its own
     * loads.
     */
    @Before
    public void setUp() {
        TorneRelAds.getDefault().init(RuntimeEnvironment.getApplication());
        TestNet.log.clear();
        TestNet.results.clear();
    }

    /**
     * Passes null where the predicate test below passes a line-item filter, then runs the looper
     * once so synchronous results are in.
     */
    private SequentialLoader<Adapter> start(AdUnit adUnit) {
        SequentialLoader<Adapter> loader = new SequentialLoader<>(adUnit, null, recorder);
        loader.startLoad();
        idle();
        return loader;
    }

    @Test
    public void waterfallStartsItemsInOrderUpToTheParallelCount() throws Exception {
        // Items are tried by eCPM, highest first: a (3), b (2), c (1). With a parallel count of 2,
        // a and b start. a's no fill frees a slot for c, and c fills while b still holds.
        SequentialLoader<Adapter> loader = start(unit(2, mode(2, 2), null,
                item("c", INTER, 1, "result", "fill"),
                item("a", INTER, 3, "result", "nofill"),
                item("b", INTER, 2, "result", "hold")));
        assertEquals(Arrays.asList("load:a", "load:b", "load:c"), TestNet.log);
        assertEquals(Collections.singletonList("loaded:c"), recorder.events);
        assertEquals("c", ((com.tornerel.ads.core.internal.adunit.LineItem) loader.getReadyAdapter().getLineItem()).getItemId());

        // Thirty more seconds with b holding add no load and no event, because the loader reported
        // once and stays done.
        idleFor(30000);
        assertEquals(3, TestNet.log.size());
        assertEquals(1, recorder.events.size());
    }

    @Test
    public void allFailedOrNoneStartedFails() throws Exception {
        // a gives no fill and b is invalid, so both items start and the caller hears a single
        // failure with code 0.
        start(unit(2, mode(1, 1), null,
                item("a", INTER, 2, "result", "nofill"),
                item("b", INTER, 1, "result", "invalid")));
        assertEquals(Arrays.asList("load:a", "load:b"), TestNet.log);
        assertEquals(Collections.singletonList("failed:0"), recorder.events);

        Units.Recorder<Adapter> none = new Units.Recorder<>();
        // A filter that refuses every item means nothing starts, which is reported as code 0 with
        // the inner message checked below.
        new SequentialLoader<Adapter>(unit(2, mode(1, 1), null, item("a", INTER, 2, "result", "fill")),
                lineItem -> false, none).startLoad();
        idle();
        assertEquals(Collections.singletonList("failed:0"), none.events);
        assertEquals("No LineItem Started", none.error.getInnerMessage());
    }

    @Test
    public void offlineWithNothingLoadingIsANetworkError() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the loader fails with code 2 before any item reaches TestNet.
        shadowOf(cm).setActiveNetworkInfo(null);
        start(unit(2, mode(1, 1), null, item("a", INTER, 2, "result", "fill")));
        assertEquals(Collections.singletonList("failed:2"), recorder.events);
        assertEquals(Collections.emptyList(), TestNet.log);
    }

    @Test
    public void itemWhoseClassCantBeMadeOrThatTimesOutLetsTheNextStart() throws Exception {
        // "a" names a class that doesn't exist, so it never logs a load and b starts first. b
        // holds, and after 15 s of looper time c starts and fills.
        start(unit(2, mode(1, 1), null,
                item("a", "com.example.Missing", 3),
                item("b", INTER, 2, "result", "hold"),
                item("c", INTER, 1, "result", "fill")));
        assertEquals(Collections.singletonList("load:b"), TestNet.log);
        idleFor(15000);
        assertEquals(Arrays.asList("load:b", "load:c"), TestNet.log);
        assertEquals(Collections.singletonList("loaded:c"), recorder.events);
    }
}
