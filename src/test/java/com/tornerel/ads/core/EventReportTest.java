/*
 * Runs a local JDK HttpServer on a free port and points the SDK's event sender at its /events
 * path, then asserts on the JSON bodies the SDK posts. The handler answers with the current status
 * and queues "METHOD body" only for 200 responses, so failed posts leave nothing in the queue. The
 * SDK may still hold unsent bodies from earlier tests, so next(key, value) skips bodies until the
 * wanted one arrives. tearDown stops the server and restores a default tracking config on the
 * shared sender.
 */
package com.tornerel.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.internal.adcore.AdCoreImpl;
import com.tornerel.ads.core.internal.adunit.AdUnit;
import com.tornerel.ads.core.internal.adunit.TrackingConfig;
import com.tornerel.ads.core.internal.tracker.AdUnitEvent;
import com.tornerel.ads.core.internal.tracker.EventReporter;
import com.tornerel.ads.core.internal.tracker.LineItemEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EventReportTest {
    private HttpServer server;
    /**
     * Filled on the server's handler thread and drained on the test thread, so a blocking queue
     * carries bodies between them.
     */
    private final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
    /**
     * volatile because the test thread changes it while the handler thread reads it.
     */
    private volatile int status = 200;

    @Before
    public void setUp() throws Exception {
        TorneRelAds.getDefault().init(RuntimeEnvironment.getApplication());
        // Port 0 lets the OS pick a free port, which pointAtServer reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/events", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (status == 200) {
                    bodies.add(exchange.getRequestMethod() + " " + body);
                }
            }
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Restores the default config so later tests do not post to the stopped server.
        sender().setTrackingConfig(TrackingConfig.create());
    }

    private static com.tornerel.ads.core.internal.tracker.EventSender sender() {
        return ((AdCoreImpl) TorneRelAds.getDefault()).getEventSender();
    }

    private void pointAtServer() {
        sender().setTrackingConfig(TrackingConfig.fromString("{\"event_url\":[\"http://127.0.0.1:"
                + server.getAddress().getPort() + "/events\"]}"));
    }

    private JSONObject next() throws Exception {
        // Waits up to 10 s; on timeout got is null and substring throws, failing the test.
        String got = bodies.poll(10, TimeUnit.SECONDS);
        assertEquals("POST ", got.substring(0, 5));
        // Drops the five-character "POST " prefix before parsing the body.
        return new JSONObject(got.substring(5));
    }

    /**
     * The next body with this key and value; bodies kept by earlier tests may come first.
     */
    private JSONObject next(String key, Object value) throws Exception {
        JSONObject body;
        do {
            body = next();
        } while (!String.valueOf(value).equals(body.optString(key)));
        return body;
    }

    @Test
    public void eventsArePostedAsJsonBodies() throws Exception {
        pointAtServer();
        AdUnit adUnit = AdUnit.fromJson(new JSONObject(ConfigParseTest.unitJson("{\"load_mode\":1}")));

        EventReporter.reportAppEvent(7);
        next("eid", 7);

        EventReporter.reportAdUnitEvent(new AdUnitEvent(8, adUnit, 1500,
                AdError.INTERNAL_ERROR().innerMessage("No ready ad after 3s")));
        JSONObject unitBody = next("eid", 8);
        // ad and abt come from the template's unit-1 and ab-1.
        assertEquals("unit-1", unitBody.getString("ad"));
        assertEquals("ab-1", unitBody.getString("abt"));
        assertEquals(1500, unitBody.getJSONObject("props").getLong("duration"));
        assertEquals("No ready ad after 3s", new JSONObject(unitBody.getString("msg")).getString("error"));

        // A version set on the item is sent as msdkv.
        adUnit.getLineItem("a").setMediationVersion("9.1");
        EventReporter.reportLineItemEvent(new LineItemEvent(9, adUnit.getLineItem("a"), "req-1", 0,
                AdError.NO_FILL().appendError(204, "nothing")));
        JSONObject itemBody = next("eid", 9);
        assertEquals("a", itemBody.getString("med"));
        assertEquals("la", itemBody.getString("li"));
        // nw is item a's network id 3 and bidfloor its ecpm 5.0; line item bodies carry no props.
        assertEquals(3, itemBody.getInt("nw"));
        assertEquals("req-1", itemBody.getString("req"));
        assertEquals("9.1", itemBody.getString("msdkv"));
        assertEquals(5.0, itemBody.getDouble("bidfloor"), 0);
        assertFalse(itemBody.has("props"));
        JSONObject msg = new JSONObject(itemBody.getString("msg"));
        // appendError's code and text land in msg as code 204 and error "nothing".
        assertEquals(204, msg.getInt("code"));
        assertEquals("nothing", msg.getString("error"));
    }

    @Test
    public void unsentBodiesAreKeptAndSentAfterTheNextSuccess() throws Exception {
        // 9001 is reported before the sender points at this server.
        EventReporter.reportAppEvent(9001);
        Thread.sleep(500);

        pointAtServer();
        // 9002 then meets a 500, so the handler queues nothing for it.
        status = 500;
        EventReporter.reportAppEvent(9002);
        Thread.sleep(500);

        status = 200;
        EventReporter.reportAppEvent(9003);
        // Bodies kept by earlier tests may come along; only these three matter.
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        // Loops until all three arrive, in any order, showing both pending bodies go out once 9003
        // succeeds.
        while (!seen.containsAll(java.util.Arrays.asList(9001, 9002, 9003))) {
            seen.add(next().getInt("eid"));
        }

        EventReporter.reportAppEvent(9004);
        java.util.List<Integer> after = new java.util.ArrayList<>();
        String body;
        // Collects whatever arrives until 2 s pass with nothing new; a flushed backlog must not be
        // sent again.
        while ((body = bodies.poll(2, TimeUnit.SECONDS)) != null) {
            after.add(new JSONObject(body.substring(5)).getInt("eid"));
        }
        assertTrue(after.contains(9004));
        assertFalse(after.contains(9001) || after.contains(9002) || after.contains(9003));
    }

    @Test
    public void loaderEventsCarryTheRequestIdAndMediationVersion() throws Exception {
        pointAtServer();
        // One test interstitial item, auto load with cache_count 1, and segment s1.
        AdUnit adUnit = AdUnit.fromJson(new JSONObject().put("ad_property", new JSONObject().put("ad_id", "events")
                .put("ad_type", 2).put("mediation", Units.mode(4, 1)).put("auto_load", new JSONObject().put("cache_count", 1))
                .put("segment", new JSONObject().put("id", "s1"))).put("mediations", new org.json.JSONArray()
                .put(Units.item("a", "com.tornerel.ads.testnet.TestInterstitial", 2, "result", "fill"))));
        // Loading emits a unit request event, then a line item request event.
        new com.tornerel.ads.core.internal.loader.AutoLoader<>(adUnit, null,
                adUnit.getLoadMode().getAutoLoadConfig(), new Units.Recorder<>()).startLoad();
        Units.idle();
        JSONObject unitRequest = next("ad", "events");
        assertEquals(TorneRelAdsTracker.EVENT_AD_UNIT_REQUEST, unitRequest.getInt("eid"));
        JSONObject itemRequest = next("ad", "events");
        assertEquals(TorneRelAdsTracker.EVENT_LINE_ITEM_REQUEST, itemRequest.getInt("eid"));
        assertEquals("1.2.3", itemRequest.getString("msdkv"));
        // 36 characters, the length of a hyphenated UUID string.
        assertEquals(36, itemRequest.getString("req").length());
        assertEquals("s1", itemRequest.getString("seg"));
        // Moving looper time on 6 s lets the load finish so the loaded event is posted.
        Units.idleFor(6000);
        assertEquals(TorneRelAdsTracker.EVENT_AD_UNIT_LOADED, next("ad", "events").getInt("eid"));
    }
}
