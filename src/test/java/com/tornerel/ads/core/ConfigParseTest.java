/*
 * Checks how AdUnit, LoadMode, AutoLoadConfig, LineItem and TrackingConfig are built from server
 * JSON, using unitJson as a shared template whose mediation block each test swaps. The tests
 * assert seconds-to-milliseconds conversion, fallbacks for missing or zero fields, header bidding
 * flags, line item ordering, equality between two parses and the test server override. setUp
 * initializes the SDK before any parsing. tearDown resets the segment and test server because both
 * live on the shared TorneRelAds default instance and would otherwise carry into other tests.
 */
package com.tornerel.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.AutoLoadConfig;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.segment.Segment;
import com.tornerel.ads.core.internal.adunit.AdUnit;
import com.tornerel.ads.core.internal.adunit.LineItem;
import com.tornerel.ads.core.internal.adunit.LoadMode;
import com.tornerel.ads.core.internal.adunit.TrackingConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigParseTest {

    /**
     * Builds an interstitial unit (ad_type 2) with three line items; the caller passes the raw
     * mediation value, either a JSON object or a quoted JSON string. Item a has params as an
     * object, b as a JSON string holding a space-padded "1" flag, and c as an object with "yes".
     * EventReportTest reuses this template.
     */
    static String unitJson(String mediation) {
        return "{\"ad_property\":{\"ad_name\":\"inter\",\"ad_id\":\"unit-1\",\"abtest_ad_id\":\"ab-1\",\"ad_type\":2,"
                + "\"mediation\":" + mediation + ",\"ad_proiority_use_cache\":0,"
                + "\"auto_load\":{\"cache_count\":2,\"background_valid_time\":30,\"call_load_wait_time\":3,"
                + "\"delay_factor\":1.5,\"min_error_wait_time\":2,\"max_error_wait_time\":20,"
                + "\"min_freeze_wait_time\":4,\"max_freeze_wait_time\":40,\"parallel_count\":9},"
                + "\"request_timeout\":10,\"cache_timeout\":60,\"header_bidding_timeout\":800,"
                + "\"segment\":{\"id\":\"\"},\"positions\":{\"fixed\":[1,4],\"repeat_interval\":5},"
                + "\"ad_refresh_time\":30,\"ad_reward_item\":\"Coins\",\"ad_reward_num\":7},"
                + "\"mediations\":["
                + "{\"id\":\"a\",\"name\":\"A\",\"ad_type\":2,\"priority\":2,\"ecpm\":\"5.0\",\"lineitem_id\":\"la\","
                + "\"network\":{\"id\":3,\"class\":\"x.A\",\"param\":{\"adunit_id\":\"u\"}},"
                + "\"imp_cap\":{\"count\":3,\"period\":60},\"imp_pace\":{\"interval\":10},"
                + "\"request_error_time\":5,\"request_freeze_time\":6,\"request_invalid_time\":7},"
                + "{\"id\":\"b\",\"name\":\"B\",\"ad_type\":2,\"priority\":1,\"ecpm\":\"0\",\"lineitem_ecpm\":\"1.5\","
                + "\"network\":{\"id\":5,\"class\":\"x.B\",\"param\":\"{\\\"header_bidding\\\":\\\" 1 \\\"}\"}},"
                + "{\"id\":\"c\",\"name\":\"C\",\"ad_type\":2,\"priority\":2,\"ecpm\":\"9.0\",\"banner_size\":4,"
                + "\"network\":{\"id\":6,\"class\":\"x.C\",\"param\":{\"header_bidding\":\"yes\"}}}]}";
    }

    @Before
    public void setUp() {
        TorneRelAds.getDefault().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TorneRelAds.getDefault().setSegment(null);
        TorneRelAds.getDefault().setTestServer(null);
    }

    @Test
    public void parsesAdUnitWithLoadModeAutoLoadAndLineItems() throws Exception {
        // Set before parsing; the unit ends up with this global segment rather than the template's
        // empty segment id.
        TorneRelAds.getDefault().setSegment(new Segment("user-seg"));
        AdUnit adUnit = AdUnit.fromJson(new JSONObject(unitJson(
                "{\"load_mode\":4,\"parallel_count\":3,\"priority\":2}")));

        assertEquals("unit-1", adUnit.getId());
        assertEquals(AdType.Interstitial, adUnit.getAdType());
        LoadMode loadMode = adUnit.getLoadMode();
        // load_mode 4 maps to AUTO_LOAD and priority 2 to ECPM.
        assertEquals(LoadMode.Mode.AUTO_LOAD, loadMode.getMode());
        assertEquals(3, loadMode.getParallelCount());
        assertEquals(LoadMode.Priority.ECPM, loadMode.getPriority());
        // ad_proiority_use_cache 0 reads as false.
        assertFalse(loadMode.getUseCacheFirst());

        AutoLoadConfig auto = loadMode.getAutoLoadConfig();
        assertEquals(2, auto.getCacheCount());
        // The auto-load config gets 3 from mediation, not the 9 given inside auto_load, so the
        // mediation value wins.
        assertEquals(3, auto.getParallelCount());
        // Seconds become milliseconds: 30 to 30000, 3 to 3000, 2 to 2000, 40 to 40000;
        // delay_factor stays the plain float 1.5.
        assertEquals(30000, auto.getBackgroundValidTime());
        assertEquals(3000, auto.getCallLoadWaitTime());
        assertEquals(1.5f, auto.getDelayFactor(), 0f);
        assertEquals(2000, auto.getMinErrorWaitTime());
        assertEquals(40000, auto.getMaxFreezeWaitTime());

        assertEquals("user-seg", adUnit.getSegment().getId());
        assertNotNull(adUnit.getClientPosition());
        assertEquals("Coins", adUnit.getRewardItem().getLabel());
        assertEquals(7, adUnit.getRewardItem().getAmount());
        // ad_refresh_time 30 s becomes 30000 ms.
        assertEquals(30000, adUnit.getBannerRefreshInterval());

        LineItem a = adUnit.getLineItem("a");
        // Network id 3 maps to ADMOB, and the param object becomes the server extras.
        assertEquals(Network.ADMOB, a.getNetwork());
        assertEquals("x.A", a.getNetworkClass());
        assertEquals("u", a.getServerExtras().get("adunit_id"));
        assertEquals(5.0f, a.getEcpm(), 0f);
        // request_timeout 10 comes from the unit and request_error_time 5 from the item, both
        // turned into ms, while header_bidding_timeout 800 is kept as is.
        assertEquals(10000, a.getRequestTimeOut());
        assertEquals(800, a.getHeaderBiddingTimeOut());
        assertEquals(5000, a.getRequestErrorTime());
        assertEquals(6000, a.getRequestFreezeTime());
        assertEquals(7000, a.getRequestInvalidTime());
        assertNotNull(a.getImpCap());
        assertNotNull(a.getImpPace());
        // a has no header_bidding param, so it is false.
        assertFalse(a.isHeaderBidding());

        LineItem b = adUnit.getLineItem("b");
        // b's params arrive as a JSON string, and the padded value " 1 " still reads as true,
        // whereas c's "yes" at 566 does not.
        assertTrue(b.isHeaderBidding());
        // An ecpm of "0" gives the lineitem_ecpm 1.5 instead.
        assertEquals(1.5f, b.getEcpm(), 0f);
        // updateEcpm overwrites the parsed value.
        b.updateEcpm(12f);
        assertEquals(12f, b.getEcpm(), 0f);
        // No imp_cap in b gives null, not an empty cap.
        assertNull(b.getImpCap());

        LineItem c = adUnit.getLineItem("c");
        assertFalse(c.isHeaderBidding());
        // banner_size 4 maps to BANNER_728_90; a has no banner_size and gets UNKNOWN.
        assertEquals(BannerAdSize.BANNER_728_90, c.getBannerAdSize());
        assertEquals(BannerAdSize.UNKNOWN, a.getBannerAdSize());

        // With a null filter all three items come back; after sorting, b (priority 1) leads, then
        // within priority 2 c (ecpm 9.0) precedes a (ecpm 5.0).
        List<LineItem> sorted = new ArrayList<>(adUnit.filterLineItems(null));
        Collections.sort(sorted);
        assertEquals("b", sorted.get(0).getItemId());
        assertEquals("c", sorted.get(1).getItemId());
        assertEquals("a", sorted.get(2).getItemId());
    }

    @Test
    public void mediationAsStringAndModes() throws Exception {
        // Mediation given as a JSON string parses the same way; SERIAL forces a parallel count of
        // 1 though 3 was asked, on both the load mode and the auto-load config.
        AdUnit serial = AdUnit.fromJson(new JSONObject(unitJson("\"{\\\"load_mode\\\":1,\\\"parallel_count\\\":3}\"")));
        assertEquals(LoadMode.Mode.SERIAL, serial.getLoadMode().getMode());
        assertEquals(1, serial.getLoadMode().getParallelCount());
        assertEquals(1, serial.getLoadMode().getAutoLoadConfig().getParallelCount());

        // PARALLEL with parallel_count 0 is raised to 1.
        AdUnit parallel = AdUnit.fromJson(new JSONObject(unitJson("\"{\\\"load_mode\\\":2,\\\"parallel_count\\\":0}\"")));
        assertEquals(LoadMode.Mode.PARALLEL, parallel.getLoadMode().getMode());
        assertEquals(1, parallel.getLoadMode().getParallelCount());

        // SHUFFLE keeps its count of 2, and with no priority key the priority defaults to TIME.
        AdUnit shuffle = AdUnit.fromJson(new JSONObject(unitJson("{\"load_mode\":3,\"parallel_count\":2}")));
        assertEquals(LoadMode.Mode.SHUFFLE, shuffle.getLoadMode().getMode());
        assertEquals(2, shuffle.getLoadMode().getParallelCount());
        assertEquals(LoadMode.Priority.TIME, shuffle.getLoadMode().getPriority());

        // A unit with only ad_id: no auto_load gives a null config, a missing ad_type gives
        // Unknown, and no segment gives an empty segment id.
        AdUnit noAuto = AdUnit.fromJson(new JSONObject("{\"ad_property\":{\"ad_id\":\"x\"}}"));
        assertNull(noAuto.getLoadMode().getAutoLoadConfig());
        assertEquals(AdType.Unknown, noAuto.getAdType());
        assertEquals("", noAuto.getSegment().getId());

        // Without "ecpm" the line item falls back to lineitem_ecpm.
        AdUnit noEcpm = AdUnit.fromJson(new JSONObject(unitJson("{\"load_mode\":1}").replace("\"ecpm\":\"0\",", "")));
        assertEquals(1.5f, noEcpm.getLineItem("b").getEcpm(), 0f);
    }

    @Test
    public void equalsComparesTwoParses() throws Exception {
        String json = unitJson("{\"load_mode\":4,\"parallel_count\":3}");
        // Two parses of the same text are equal, while a changed delay_factor or one changed line
        // item ecpm makes them unequal, so equals reaches into nested configs and line items.
        assertEquals(AdUnit.fromJson(new JSONObject(json)), AdUnit.fromJson(new JSONObject(json)));
        assertNotEquals(AdUnit.fromJson(new JSONObject(json)),
                AdUnit.fromJson(new JSONObject(json.replace("\"delay_factor\":1.5", "\"delay_factor\":3"))));
        assertNotEquals(AdUnit.fromJson(new JSONObject(json)),
                AdUnit.fromJson(new JSONObject(json.replace("\"ecpm\":\"5.0\"", "\"ecpm\":\"5.5\""))));
        // A line item without params differs from one with them.
        AdUnit noParam = AdUnit.fromJson(new JSONObject(json.replace(",\"param\":{\"adunit_id\":\"u\"}", "")));
        assertNotEquals(noParam.getLineItem("a"), AdUnit.fromJson(new JSONObject(json)).getLineItem("a"));
        assertNotEquals(noParam, AdUnit.fromJson(new JSONObject(json)));
    }

    @Test
    public void trackingConfigInMsDropsEmptyUrlsAndTestServerWins() throws Exception {
        TrackingConfig config = TrackingConfig.fromString(
                "{\"refresh_interval\":60,\"event_interval\":2,\"event_threshold\":5,\"event_url\":[\"\",\"http://e/1\"]}");
        assertEquals(60000, config.getRefreshInterval());
        assertEquals(2000, config.getEventInterval());
        assertEquals(5, config.getEventThreshold());
        // Five calls all return the non-empty URL, showing the empty entry never comes back on
        // repeated reads.
        for (int i = 0; i < 5; i++) {
            assertEquals("http://e/1", config.getEventUrl());
        }
        // No event_url gives an empty string rather than null.
        assertEquals("", TrackingConfig.fromJson(new JSONObject()).getEventUrl());
        // Unparseable text yields null instead of throwing.
        assertNull(TrackingConfig.fromString("not json"));

        String defaultServer = config.getServerUrl();
        // A non-empty test server overrides the config's server URL, and setting it to empty
        // restores the default.
        TorneRelAds.getDefault().setTestServer("http://127.0.0.1:1/");
        assertEquals("http://127.0.0.1:1/", config.getServerUrl());
        TorneRelAds.getDefault().setTestServer("");
        assertEquals(defaultServer, config.getServerUrl());
    }
}
