/*
 * Runs the AdColony banner, interstitial and rewarded adapters through the recording
 * SequentialLoader against the com.adcolony.sdk classes on the test classpath. AdColonyHelper
 * keeps static init and zone state, which each test resets by reflection so the adapters
 * initialise again. The tests check event order per format, that events are routed by zone, the
 * GDPR string passed to the SDK, and error codes for missing configuration or an unfilled zone.
 */
package com.tornerel.ads.mediation;

import static com.tornerel.ads.core.Units.idle;
import static com.tornerel.ads.core.Units.idleFor;
import static com.tornerel.ads.core.Units.item;
import static com.tornerel.ads.core.Units.load;
import static com.tornerel.ads.core.Units.single;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.adcolony.sdk.AdColony;
import com.tornerel.ads.core.Units;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.core.internal.adunit.AdUnit;
import com.tornerel.ads.core.internal.loader.SequentialLoader;
import com.tornerel.ads.mediation.helper.AdColonyHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdColonyAdsTest {
    private static final String PKG = "com.tornerel.ads.mediation.";
    /**
     * The zone list is passed as a JSON array string. "z9", used below, is left out of it.
     */
    private static final String ZONES = "[\"z1\",\"z2\",\"b1\"]";
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        TorneRelAds.getDefault().init(activity);
        // Sets mHasInit to false and mPreviousZoneIds to null, so state left by an earlier test
        // can't skip initialisation or reuse its zones.
        for (String name : new String[]{"mHasInit", "mPreviousZoneIds"}) {
            Field field = AdColonyHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("mHasInit") ? (Object) false : null);
        }
    }

    @Test
    public void bannerBySizeInterstitialAndRewardedVideo() throws Exception {
        Units.Recorder<CustomBanner> banner = new Units.Recorder<>();
        // banner_size goes on the item itself, not in the network params. Size 4 gives a width of
        // 728 dp.
        AdUnit bannerUnit = Units.unit(1, Units.mode(1, 1), null, item("a", PKG + "banner.AdColonyBanner", 1,
                "app_id", "app", "zone_ids", ZONES, "zone_id", "b1").put("banner_size", 4));
        View view = load(bannerUnit, banner, null).getReadyAdapter().getAdView();
        assertEquals(ScreenUtil.dp2px(activity, 728), view.getLayoutParams().width);
        // The banner reports shown only after it is attached and the looper has run for half a
        // second.
        activity.setContentView(view);
        idleFor(500);
        view.performClick();
        idle();
        assertEquals(Arrays.asList("loaded:a", "shown:a", "clicked:a"), banner.events);

        Units.Recorder<CustomInterstitial> inter = new Units.Recorder<>();
        load(single(2, PKG + "interstitial.AdColonyInterstitial", "app_id", "app", "zone_ids", ZONES, "zone_id", "z1"),
                inter, null).getReadyAdapter().innerShow(activity);
        idle();
        assertEquals(Arrays.asList("loaded:a", "shown:a", "closed:a"), inter.events);

        Units.Recorder<CustomRewardedVideo> rewarded = new Units.Recorder<>();
        load(single(3, PKG + "rewardedvideo.AdColonyRewardedVideo", "app_id", "app", "zone_ids", ZONES, "zone_id", "z2"),
                rewarded, null).getReadyAdapter().innerShow(activity);
        idle();
        // For AdColony the reward is heard before videoCompleted, while the AppLovin rewarded test
        // expects it after.
        assertEquals(Arrays.asList("loaded:a", "shown:a", "videoStarted:a", "rewarded:a:credits:3", "videoCompleted:a",
                "closed:a"), rewarded.events);
        // The app options carry "0" for GDPR because this test never grants consent.
        assertEquals("0", AdColony.getAppOptions().getPrivacyConsentString("GDPR"));
    }

    @Test
    public void eventsReachOnlyTheAdapterOfTheirZone() throws Exception {
        String cls = PKG + "rewardedvideo.AdColonyRewardedVideo";
        Units.Recorder<CustomRewardedVideo> first = new Units.Recorder<>();
        Units.Recorder<CustomRewardedVideo> second = new Units.Recorder<>();
        // Two rewarded adapters are loaded on zones z1 and z2. Showing the z1 one gives its
        // recorder all six events, and the z2 recorder still holds only its load.
        SequentialLoader<CustomRewardedVideo> one = load(single(3, cls, "app_id", "app", "zone_ids", ZONES,
                "zone_id", "z1"), first, null);
        load(single(3, cls, "app_id", "app", "zone_ids", ZONES, "zone_id", "z2"), second, null);
        one.getReadyAdapter().innerShow(activity);
        idle();
        assertEquals(6, first.events.size());
        assertEquals(Collections.singletonList("loaded:a"), second.events);
    }

    @Test
    public void withoutAppIdAndZonesAnInvalidRequestAndAnUnfilledZoneIsNoFill() throws Exception {
        Units.Recorder<CustomInterstitial> unconfigured = new Units.Recorder<>();
        // Without app_id and zone_ids, the item fails with code 1 and the unit then fails with
        // code 0.
        load(single(2, PKG + "interstitial.AdColonyInterstitial", "zone_id", "z1"), unconfigured, null);
        assertEquals(Arrays.asList("itemFailed:a:1", "failed:0"), unconfigured.events);

        Units.Recorder<CustomInterstitial> unfilled = new Units.Recorder<>();
        // z9 is not among the configured zones, so the item fails with code 3, the no-fill case
        // named in the test.
        load(single(2, PKG + "interstitial.AdColonyInterstitial", "app_id", "app", "zone_ids", ZONES, "zone_id", "z9"),
                unfilled, null);
        assertEquals(Arrays.asList("itemFailed:a:3", "failed:0"), unfilled.events);
    }
}
