/*
 * Checks the Chartboost banner, interstitial and rewarded-video adapters under Robolectric. Each
 * ad is loaded through the shared Units helpers, and its lifecycle callbacks are compared as event
 * strings on a recorder. Other tests check that the SDK starts only once, with the first app id
 * and the GDPR consent, and that a second load before showing does not double the shown or closed
 * events. The last test checks how ChartboostHelper turns impression errors into core error codes.
 */
package com.tornerel.ads.mediation;

import static com.tornerel.ads.core.Units.idle;
import static com.tornerel.ads.core.Units.idleFor;
import static com.tornerel.ads.core.Units.load;
import static com.tornerel.ads.core.Units.single;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.Privacy.model.GDPR;
import com.tornerel.ads.core.Units;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.core.internal.adapter.Adapter;
import com.tornerel.ads.core.internal.loader.SequentialLoader;
import com.tornerel.ads.mediation.helper.ChartboostHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChartboostAdsTest {
    /**
     * Joined with a format-qualified class name such as "banner.ChartboostBanner" to give the full
     * adapter class named in each line item.
     */
    private static final String PKG = "com.tornerel.ads.mediation.";
    private Activity activity;

    @Before
    public void setUp() {
        // setup().visible() takes the activity to resumed with its window attached, so a view set
        // as content can be laid out, shown and clicked.
        activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        // Re-initialised with each test's new activity, so loads and shows in that test run
        // against the current activity.
        TorneRelAds.getDefault().init(activity);
    }

    @Test
    public void bannerInterstitialAndRewardedVideoAtTheirLocation() throws Exception {
        // The first argument of single is the format, 1 for banner, with 2 and 3 below for
        // interstitial and rewarded video. The remaining strings are key/value pairs for line item
        // "a", which is why events end in ":a".
        Units.Recorder<CustomBanner> banner = new Units.Recorder<>();
        View view = load(single(1, PKG + "banner.ChartboostBanner", "app_id", "cb", "app_signature", "sig",
                "location", "Home"), banner, null).getReadyAdapter().getAdView();
        activity.setContentView(view);
        // Gives the attached banner 500 ms of looper time, so "shown:a" is recorded before the
        // click adds "clicked:a".
        idleFor(500);
        view.performClick();
        idle();
        assertEquals(Arrays.asList("loaded:a", "shown:a", "clicked:a"), banner.events);

        Units.Recorder<CustomInterstitial> inter = new Units.Recorder<>();
        // No location is given here, and the next assert expects the interstitial to be cached
        // under Chartboost's "Default" location.
        CustomInterstitial interstitial = load(single(2, PKG + "interstitial.ChartboostInterstitial", "app_id", "cb",
                "app_signature", "sig"), inter, null).getReadyAdapter();
        assertTrue(Chartboost.hasInterstitial("Default"));
        interstitial.innerShow(activity);
        idle();
        assertEquals(Arrays.asList("loaded:a", "shown:a", "closed:a"), inter.events);

        Units.Recorder<CustomRewardedVideo> rewarded = new Units.Recorder<>();
        load(single(3, PKG + "rewardedvideo.ChartboostRewardedVideo", "app_id", "cb", "app_signature", "sig",
                "location", "Level"), rewarded, null).getReadyAdapter().innerShow(activity);
        idle();
        // The reward event has an empty part between the colons and an amount of 15, unlike the
        // named reward in the Facebook test.
        assertEquals(Arrays.asList("loaded:a", "shown:a", "videoStarted:a", "videoCompleted:a", "rewarded:a::15",
                "closed:a"), rewarded.events);
    }

    @Test
    public void theSdkStartsOnceWithItsIdsAndGetsConsent() throws Exception {
        // Resets, through reflection, the helper's static start flag and Chartboost's static app
        // id. Without this, an earlier test in the same JVM would already have started the SDK,
        // and the "first" id could not be observed.
        Field didInitialize = ChartboostHelper.class.getDeclaredField("sDidInitialize");
        didInitialize.setAccessible(true);
        didInitialize.set(null, false);
        Field appId = Chartboost.class.getDeclaredField("appId");
        appId.setAccessible(true);
        appId.set(null, null);
        // Consent is a setting on the shared default instance, so the finally block switches it
        // off again for later tests.
        TorneRelAds.getDefault().setGdprConsent(true);
        try {
            Units.Recorder<CustomInterstitial> recorder = new Units.Recorder<>();
            load(single(2, PKG + "interstitial.ChartboostInterstitial", "app_id", "first", "app_signature", "s1"),
                    recorder, null);
            // A second load with different ids; the assert that follows shows the SDK keeps
            // "first", so the start runs only once.
            load(single(2, PKG + "interstitial.ChartboostInterstitial", "app_id", "second", "app_signature", "s2"),
                    new Units.Recorder<>(), null);
            assertEquals("first", Chartboost.getAppId());
            // Only the first recorder is checked. It holds just "loaded:a", because that ad is
            // never shown.
            assertEquals(Arrays.asList("loaded:a"), recorder.events);
            // With consent granted, the test expects the "gdpr" data-use entry to read BEHAVIORAL.
            assertEquals(GDPR.GDPR_CONSENT.BEHAVIORAL, Chartboost.getDataUseConsent(activity, "gdpr").getConsent());
        } finally {
            TorneRelAds.getDefault().setGdprConsent(false);
        }
    }

    @Test
    public void aSecondLoadBeforeShowingStillGivesOneEventEach() throws Exception {
        // Each full-screen format is run in turn, and the format string doubles as its location so
        // the two use different locations.
        for (String format : new String[]{"interstitial.ChartboostInterstitial", "rewardedvideo.ChartboostRewardedVideo"}) {
            Units.Recorder<Adapter> recorder = new Units.Recorder<>();
            SequentialLoader<Adapter> loader = load(single(2, PKG + format, "app_id", "cb", "app_signature", "sig",
                    "location", format), recorder, null);
            Adapter adapter = loader.getReadyAdapter();
            // A repeat innerLoadAd on an adapter that is already ready must return true. The
            // counts below then require exactly one "shown:a" and one "closed:a", so the second
            // load must not add another set of callbacks.
            assertTrue(adapter.innerLoadAd());
            idle();
            if (adapter instanceof CustomInterstitial) {
                ((CustomInterstitial) adapter).innerShow(activity);
            } else {
                ((CustomRewardedVideo) adapter).innerShow(activity);
            }
            idle();
            // The format is the assert message, so a failure names the adapter.
            assertEquals(format, 1, recorder.events.stream().filter("shown:a"::equals).count());
            assertEquals(format, 1, recorder.events.stream().filter("closed:a"::equals).count());
        }
    }

    @Test
    public void impressionErrorsMapAsTheHelperSays() {
        // Each row pairs an impression error with the core code expected. The same codes appear in
        // the other helpers' tables: no-fill cases 3, network or connection 2, timeouts 4, invalid
        // location or disabled spot 1. NO_HOST_ACTIVITY and null both give 0.
        Object[][] codes = {{CBError.CBImpressionError.NO_AD_FOUND, 3}, {CBError.CBImpressionError.WRONG_ORIENTATION, 3},
                {CBError.CBImpressionError.NETWORK_FAILURE, 2}, {CBError.CBImpressionError.INVALID_LOCATION, 1},
                {CBError.CBImpressionError.WEB_VIEW_PAGE_LOAD_TIMEOUT, 4}, {CBError.CBImpressionError.NO_HOST_ACTIVITY, 0},
                {null, 0}};
        for (Object[] code : codes) {
            assertEquals(code[1], ChartboostHelper.getAdError((CBError.CBImpressionError) code[0]).getCode());
        }
    }
}
