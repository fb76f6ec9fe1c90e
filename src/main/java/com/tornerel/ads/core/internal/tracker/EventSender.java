/*
 * Sends JSON event bodies by HTTP POST on one background thread, to the event URL of whatever
 * TrackingConfig is current when the task runs. A body whose POST fails goes to TrackerCache. Each
 * later successful POST replays the cached bodies and removes each one that goes through.
 */
package com.tornerel.ads.core.internal.tracker;

import android.text.TextUtils;

import com.tornerel.ads.core.internal.adunit.TrackingConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * POSTs event bodies to the tracking config's event URL off the main thread. A body that can't be
 * sent is kept by TrackerCache and sent again, then removed, after the next successful POST.
 */
public class EventSender {
    /**
     * A single worker runs sends in call order, so one send and its replay never overlap another
     * send of this instance.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * volatile so the worker sees the config most recently set.
     */
    private volatile TrackingConfig trackingConfig = TrackingConfig.create();

    public void setTrackingConfig(TrackingConfig trackingConfig) {
        this.trackingConfig = trackingConfig;
    }

    public void sendEvent(final String body) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String url = trackingConfig.getEventUrl();
                // An empty URL, any exception or a non-2xx status is a failure, which caches the
                // body and skips the replay.
                if (!post(url, body)) {
                    TrackerCache.getInstance().cacheTrack(body, true);
                    return;
                }
                for (TrackerCache.TrackInfo track : TrackerCache.getInstance().loadTracks()) {
                    // A cached body that fails again stays cached for the next round.
                    if (post(url, track.content)) {
                        TrackerCache.getInstance().removeCache(track);
                    }
                }
            }
        });
    }

    private boolean post(String url, String body) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // For example, 204 succeeds, while 404 or 500 fails.
            return code >= 200 && code < 300;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
