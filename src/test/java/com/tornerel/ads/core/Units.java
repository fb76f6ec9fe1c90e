/*
 * Builds the ad unit JSON that AdUnit.fromJson reads, from small item and mode pieces, with fixed
 * reward and segment values that the tests rely on. Recorder turns each AdLoadListener call into a
 * "kind:item" string that assertions compare as lists. load wraps SequentialLoader so per-item
 * failures are recorded too. The idle helpers run Robolectric's paused main looper, either at the
 * current time, after advancing its clock, or while polling for answers from other threads.
 */
package com.tornerel.ads.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.internal.adunit.AdUnit;
import com.tornerel.ads.core.internal.loader.AdLoadListener;
import com.tornerel.ads.core.internal.loader.SequentialLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ad unit JSON for the loader tests, a listener that records what the caller hears, and the main
 * looper's clock.
 */
public class Units {

    /**
     * An item: id, adapter class, eCPM, then the network params as key, value pairs.
     */
    public static JSONObject item(String id, String cls, double ecpm, String... params) throws Exception {
        // Params are read in pairs, so ("result", "fill", "bid", "9") becomes
        // {"result":"fill","bid":"9"}. An odd count throws ArrayIndexOutOfBoundsException at
        // params[i + 1].
        JSONObject param = new JSONObject();
        for (int i = 0; i < params.length; i += 2) {
            param.put(params[i], params[i + 1]);
        }
        // The eCPM is stored as text, so 1 becomes "1.0". Priority and network id are always 1,
        // and the line item id is "li-" plus the item id.
        return new JSONObject().put("id", id).put("name", id).put("priority", 1).put("ecpm", String.valueOf(ecpm))
                .put("lineitem_id", "li-" + id)
                .put("network", new JSONObject().put("id", 1).put("class", cls).put("param", param));
    }

    /**
     * ad_id is "unit-" plus the type. The reward of Coins and 7 is the unit-level reward that
     * ShowTest expects when no network reward applies.
     */
    public static AdUnit unit(int adType, JSONObject mediation, JSONObject autoLoad, JSONObject... items) throws Exception {
        JSONObject property = new JSONObject().put("ad_id", "unit-" + adType).put("ad_type", adType)
                .put("mediation", mediation).put("ad_reward_item", "Coins").put("ad_reward_num", 7)
                .put("segment", new JSONObject().put("id", "s1"));
        // auto_load is written only when given, which is what AutoLoader tests read back through
        // getLoadMode().getAutoLoadConfig().
        if (autoLoad != null) {
            property.put("auto_load", autoLoad);
        }
        JSONArray array = new JSONArray();
        for (JSONObject item : items) {
            array.put(item);
        }
        return AdUnit.fromJson(new JSONObject().put("ad_property", property).put("mediations", array));
    }

    public static JSONObject mode(int loadMode, int parallel) throws Exception {
        return new JSONObject().put("load_mode", loadMode).put("parallel_count", parallel);
    }

    /**
     * Starts a SequentialLoader whose line items' own failures are also recorded, as
     * "itemFailed:id:code", and runs the main looper.
     */
    public static <T extends com.tornerel.ads.core.internal.adapter.Adapter> SequentialLoader<T> load(
            AdUnit adUnit, Recorder<T> recorder, com.tornerel.ads.core.api.ad.config.AdConfig adConfig) {
        // Adding the entry before delegating keeps it ahead of whatever the loader then tells the
        // recorder, as in the expected ["itemFailed:a:1", "failed:0"].
        SequentialLoader<T> loader = new SequentialLoader<T>(adUnit, null, recorder) {
            @Override
            public void onAdFailedToLoad(String mediationId, AdError error) {
                recorder.events.add("itemFailed:" + mediationId + ":" + error.getCode());
                super.onAdFailedToLoad(mediationId, error);
            }
        };
        // With null, the loader keeps whatever AdConfig it already has.
        if (adConfig != null) {
            loader.setAdConfig(adConfig);
        }
        loader.startLoad();
        idle();
        return loader;
    }

    /**
     * An ad unit of one line item of the given adapter class and network params.
     */
    public static AdUnit single(int adType, String cls, String... params) throws Exception {
        return unit(adType, mode(1, 1), null, item("a", cls, 1, params));
    }

    /**
     * Runs every task due at the current looper time without moving the clock, so delayed work
     * such as timeouts stays pending.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper clock forward and runs tasks that fall due along the way, which is how
     * timeouts and visibility checks are reached.
     */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs the main looper until the condition holds or 5 s of real time pass, for answers that
     * come from other threads.
     */
    public static void idleUntil(java.util.function.BooleanSupplier condition) throws Exception {
        // 250 rounds of 20 ms give the 5 s limit. The loop ends early once the condition holds,
        // and the final idle runs anything posted after the last check.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    public static class Recorder<T> implements AdLoadListener<T> {
        /**
         * Synchronized because some listener calls can come from threads other than the test
         * thread.
         */
        public final List<String> events = Collections.synchronizedList(new ArrayList<>());
        /**
         * The last failure is kept so tests can read its inner message as well as the code in the
         * event string.
         */
        public AdError error;

        @Override
        public void onAdLoaded(String itemId) {
            events.add("loaded:" + itemId);
        }

        @Override
        public void onAdFailedToLoad(String itemId, AdError error) {
            this.error = error;
            events.add("failed:" + error.getCode());
        }

        @Override
        public void onAdShown(String itemId, Feed feed) {
            events.add("shown:" + itemId);
        }

        @Override
        public void onAdClicked(String itemId, Feed feed) {
            events.add("clicked:" + itemId);
        }

        @Override
        public void onAdClosed(String itemId) {
            events.add("closed:" + itemId);
        }

        @Override
        public void onVideoStarted(String itemId) {
            events.add("videoStarted:" + itemId);
        }

        @Override
        public void onVideoCompleted(String itemId) {
            events.add("videoCompleted:" + itemId);
        }

        @Override
        public void onRewarded(String itemId, RewardedVideoAd.RewardItem rewardItem) {
            events.add("rewarded:" + itemId + ":" + rewardItem.getLabel() + ":" + rewardItem.getAmount());
        }

        @Override
        public void onRewardFailed(String itemId) {
            events.add("rewardFailed:" + itemId);
        }
    }
}
