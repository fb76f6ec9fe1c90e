package com.tornerel.ads.testnet;

import android.os.Handler;
import android.os.Looper;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.internal.adunit.LineItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A small custom network, as an app would write one, for the loader tests. Its line item's
 * "result" extra says how a load ends: fill, nofill, invalid, error or hold (never answers).
 */
public class TestNet {
    /**
     * The list is synchronized for adds from any thread, but iterating it still needs a lock on
     * the list itself.
     */
    public static final List<String> log = Collections.synchronizedList(new ArrayList<>());
    /** A test's own result for a line item id, ahead of its "result" extra. */
    public static final Map<String, String> results = new ConcurrentHashMap<>();
    static final Handler handler = new Handler(Looper.getMainLooper());

    static String id(ILineItem lineItem) {
        // Any ILineItem that is not a LineItem throws ClassCastException here.
        return ((LineItem) lineItem).getItemId();
    }

    /**
     * Answers a load on the main looper; returns whether it fills.
     */
    static void answer(ILineItem lineItem, Runnable onFill, AdListener listener) {
        log.add("load:" + id(lineItem));
        // The result is read when the load starts, so changing results afterwards does not affect
        // a load already under way.
        String result = results.getOrDefault(id(lineItem), lineItem.getServerExtras().get("result"));
        // A null or unknown result posts nothing, so that load never ends, just as with hold.
        handler.post(() -> {
            if ("fill".equals(result)) {
                onFill.run();
                listener.onAdLoaded();
            } else if ("nofill".equals(result)) {
                listener.onAdFailedToLoad(AdError.NO_FILL());
            } else if ("invalid".equals(result)) {
                listener.onAdFailedToLoad(AdError.INVALID_REQUEST());
            } else if ("error".equals(result)) {
                listener.onAdFailedToLoad(AdError.NETWORK_ERROR());
            }
        });
    }

    static RewardedVideoAd.RewardItem reward(ILineItem lineItem) {
        String amount = lineItem.getServerExtras().get("reward");
        return amount == null ? null : new RewardedVideoAd.RewardItem("gems", Integer.parseInt(amount));
    }
}
