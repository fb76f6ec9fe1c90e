/*
 * Runs an AutoLoader over an interstitial unit whose three test-network items include two header
 * bidders. It checks that each bid replaces its item's configured eCPM and that the highest bid
 * becomes the ready adapter. It then shows that adapter and checks the win and loss notices.
 * TestNet's static log and results are cleared first, so the log holds only this run's notices.
 */
package com.tornerel.ads.core;

import static com.tornerel.ads.core.Units.item;
import static com.tornerel.ads.core.Units.mode;
import static com.tornerel.ads.core.Units.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.core.internal.adunit.AdUnit;
import com.tornerel.ads.core.internal.adunit.LineItem;
import com.tornerel.ads.core.internal.loader.AutoLoader;
import com.tornerel.ads.testnet.TestNet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeaderBiddingTest {
    private static final String INTER = "com.tornerel.ads.testnet.TestInterstitial";

    @Test
    public void bidsSetTheOrderAndTheShownBidderWinsWhileTheOtherLoses() throws Exception {
        TorneRelAds.getDefault().init(RuntimeEnvironment.getApplication());
        TestNet.log.clear();
        TestNet.results.clear();
        // mode(4, 3) sets load mode 4 with a parallel count of 3, and the auto-load config caches
        // 3. Item "b" has a fixed eCPM of 5, which sits between the bids of 9 and 3. So "a",
        // configured at 1, can only outrank "b" if its bid of 9 replaced that 1.
        AdUnit adUnit = unit(2, mode(4, 3), new JSONObject().put("cache_count", 3),
                item("a", INTER, 1, "result", "fill", "header_bidding", "1", "bid", "9"),
                item("b", INTER, 5, "result", "fill"),
                item("c", INTER, 2, "result", "fill", "header_bidding", "1", "bid", "3"));
        AutoLoader<CustomInterstitial> loader = new AutoLoader<>(adUnit, null,
                adUnit.getLoadMode().getAutoLoadConfig(), new Units.Recorder<>());
        loader.startLoad();
        // Bid answers arrive off the main thread, so the looper is polled until both bid wins are
        // logged.
        Units.idleUntil(() -> TestNet.log.contains("win:BID:a") && TestNet.log.contains("win:BID:c"));

        assertEquals(9f, adUnit.getLineItem("a").getEcpm(), 0f);
        assertEquals(3f, adUnit.getLineItem("c").getEcpm(), 0f);
        // Advances the main looper clock by 6 s before the ready adapter is read.
        Units.idleFor(6000);
        CustomInterstitial ready = loader.getReadyAdapter();
        assertEquals("a", ((LineItem) ready.getLineItem()).getItemId());

        ready.innerShow(Robolectric.buildActivity(Activity.class).setup().get());
        Units.idle();
        assertTrue(TestNet.log.contains("win:SHOW:a"));
        assertTrue(TestNet.log.contains("loss:c"));
        // "b" never bid, so the only loss notice goes to "c", the other bidder.
        assertEquals(1, TestNet.log.stream().filter(e -> e.startsWith("loss:")).count());
    }
}
