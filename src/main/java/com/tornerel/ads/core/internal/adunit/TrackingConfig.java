/*
 * Parses the event-tracking settings: how often the config refreshes, two event pacing numbers,
 * and a pool of event endpoint URLs. fromString and fromJson build instances from server JSON, and
 * create gives pure defaults. getServerUrl and getEventUrl then choose endpoints each time they
 * are called. Time values are read in seconds and stored in milliseconds.
 */
package com.tornerel.ads.core.internal.adunit;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tornerel.ads.core.api.TorneRelAds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackingConfig {
    private long refreshInterval;
    private int eventInterval;
    private int eventThreshold;
    /**
     * Holds only non-empty URLs, in an order that getEventUrl reshuffles on every call.
     */
    private List<String> eventUrls = new ArrayList<>();

    private TrackingConfig() {
        // Defaults are a refresh of 15 minutes (900000 ms), an event interval of 0 and a threshold
        // of 1.
        refreshInterval = 15 * 60 * 1000;
        eventInterval = 0;
        eventThreshold = 1;
    }

    /**
     * Returns null rather than defaults when the text is not valid JSON; the exception is printed
     * and swallowed.
     */
    public static TrackingConfig fromString(String json) {
        TrackingConfig trackingConfig = null;
        try {
            trackingConfig = fromJson(new JSONObject(json));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return trackingConfig;
    }

    public static TrackingConfig fromJson(JSONObject jsonObject) {
        TrackingConfig trackingConfig = new TrackingConfig();
        if (jsonObject != null) {
            // Read as a long, so the seconds-to-milliseconds product is computed in long
            // arithmetic; the default 15 * 60 = 900 s gives 900000 ms.
            trackingConfig.refreshInterval = jsonObject.optLong("refresh_interval", 15 * 60) * 1000;
            // Seconds in the JSON, stored as int milliseconds, with a default of 0.
            trackingConfig.eventInterval = jsonObject.optInt("event_interval") * 1000;
            trackingConfig.eventThreshold = jsonObject.optInt("event_threshold", 1);
            JSONArray eventUrlJsonArray = jsonObject.optJSONArray("event_url");
            if (eventUrlJsonArray != null) {
                int len = eventUrlJsonArray.length();
                for (int i = 0; i < len; i++) {
                    String url = eventUrlJsonArray.optString(i);
                    if (!TextUtils.isEmpty(url)) {
                        trackingConfig.eventUrls.add(url);
                    }
                }
            }
        }
        return trackingConfig;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public int getEventInterval() {
        return eventInterval;
    }

    public int getEventThreshold() {
        return eventThreshold;
    }

    /**
     * A non-empty test server set on TorneRelAds takes precedence over the built-in default.
     */
    public String getServerUrl() {
        String result;
        String testServer = TorneRelAds.getDefault().getTestServer();
        if (!TextUtils.isEmpty(testServer)) {
            result = testServer;
        } else {
            result = getDefaultServerUrl();
        }
        return result;
    }

    public String getEventUrl() {
        return pickRandomUrl(eventUrls, "");
    }

    /**
     * Shuffles the passed list in place, which reorders the eventUrls field itself, then returns
     * the first non-empty entry, or defaultUrl when the list is null or empty or holds only empty
     * entries.
     */
    private String pickRandomUrl(List<String> urls, String defaultUrl) {
        if (urls == null || urls.isEmpty()) {
            return defaultUrl;
        }
        String url = defaultUrl;
        Collections.shuffle(urls);
        String tmpUrl;
        for (int i = 0; i < urls.size(); i++) {
            tmpUrl = urls.get(i);
            if (!TextUtils.isEmpty(tmpUrl)) {
                url = tmpUrl;
                break;
            }
        }
        return url;
    }

    private static String getDefaultServerUrl() {
        return "http://sdkapi.example/";
    }

    public static TrackingConfig create() {
        return new TrackingConfig();
    }

    @NonNull
    @Override
    public String toString() {
        return "refresh_interval is " + refreshInterval +
                ", event_interval is " + eventInterval +
                ", event_threshold is " + eventThreshold +
                ", event_url is " + eventUrls;
    }
}
