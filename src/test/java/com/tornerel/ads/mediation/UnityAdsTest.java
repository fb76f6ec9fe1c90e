/*
 * Robolectric tests of the Unity banner, interstitial and rewarded-video adapters, loaded through
 * Units.load against a visible activity and checked by the exact event lists their recorders hold.
 * They cover the normal show flows, loading again after a show, and a rewarded show on a finished
 * activity. They also check a one-time SDK start that keeps the first game id, test mode and
 * consent metadata, and how failures map to kinds.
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

import com.tornerel.ads.core.Units;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.core.internal.loader.SequentialLoader;
import com.tornerel.ads.mediation.helper.UnityHelper;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.services.banners.BannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsTest {
    private static final String PKG = "com.tornerel.ads.mediation.";
    private Activity activity;

    @Before
    public void setUp() {
        // Visible so the banner view can be attached and laid out; init takes the activity itself,
        // which the no-activity case later replaces with the application context.
        activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        TorneRelAds.getDefault().init(activity);
    }

    @Test
    public void bannerInterstitialAndRewardedVideo() throws Exception {
        Units.Recorder<CustomBanner> banner = new Units.Recorder<>();
        View view = load(single(1, PKG + "banner.UnityBanner", "game_id", "g", "placement_id", "b1"), banner, null)
                .getReadyAdapter().getAdView();
        activity.setContentView(view);
        idleFor(500);
        // clickable searches depth first for a view with a click listener, and the assertion
        // requires that view to be the BannerView.
        View clickable = VungleAdsTest.clickable(view);
        assertTrue(clickable instanceof BannerView);
        clickable.performClick();
        idle();
        assertEquals(Arrays.asList("loaded:a", "shown:a", "clicked:a"), banner.events);

        Units.Recorder<CustomInterstitial> inter = new Units.Recorder<>();
        load(single(2, PKG + "interstitial.UnityInterstitial", "game_id", "g", "placement_id", "i1"), inter, null)
                .getReadyAdapter().innerShow(activity);
        idle();
        assertEquals(Arrays.asList("loaded:a", "shown:a", "closed:a"), inter.events);

        Units.Recorder<CustomRewardedVideo> rewarded = new Units.Recorder<>();
        load(single(3, PKG + "rewardedvideo.UnityRewardedVideo", "game_id", "g", "placement_id", "r1"), rewarded, null)
                .getReadyAdapter().innerShow(activity);
        idle();
        // Reward label and amount are compared as one string, so a change in either breaks the
        // match.
        assertEquals(Arrays.asList("loaded:a", "shown:a", "videoStarted:a", "videoCompleted:a", "rewarded:a:Coins:7",
                "closed:a"), rewarded.events);
    }

    @Test
    public void shownAdaptersLoadAgainAndAVideoThatFailsToPlayGivesNoReward() throws Exception {
        Units.Recorder<CustomInterstitial> inter = new Units.Recorder<>();
        SequentialLoader<CustomInterstitial> interLoader = load(single(2, PKG + "interstitial.UnityInterstitial",
                "game_id", "g", "placement_id", "i2"), inter, null);
        interLoader.getReadyAdapter().innerShow(activity);
        idle();
        // After the show ends, the same loader loads again, adding a second loaded event with no
        // failure in between.
        interLoader.startLoad();
        idle();
        assertEquals(Arrays.asList("loaded:a", "shown:a", "closed:a", "loaded:a"), inter.events);

        Units.Recorder<CustomRewardedVideo> rewarded = new Units.Recorder<>();
        SequentialLoader<CustomRewardedVideo> loader = load(single(3, PKG + "rewardedvideo.UnityRewardedVideo",
                "game_id", "g", "placement_id", "r2"), rewarded, null);
        loader.getReadyAdapter().innerShow(activity);
        idle();
        // Events from the first round are cleared so the assertion below covers only the second
        // load and the failed show.
        rewarded.events.clear();
        loader.startLoad();
        idle();
        // The activity is finished before the show, so only closed follows the new load, with no
        // shown, start, completion or reward.
        activity.finish();
        loader.getReadyAdapter().innerShow(activity);
        idle();
        assertEquals(Arrays.asList("loaded:a", "closed:a"), rewarded.events);
    }

    @Test
    public void theSdkStartsOnceWithTheGameIdInTestModeAndGetsConsent() throws Exception {
        // mHasInit is static, so it is reset to let this test's first load run the SDK start
        // again.
        Field hasInit = UnityHelper.class.getDeclaredField("mHasInit");
        hasInit.setAccessible(true);
        hasInit.set(null, false);
        TorneRelAds.getDefault().setNetworkTestMode(Network.UNITY, true);
        TorneRelAds.getDefault().setGdprConsent(true);
        try {
            load(single(2, PKG + "interstitial.UnityInterstitial", "game_id", "first", "placement_id", "i1"),
                    new Units.Recorder<>(), null);
            // A second game id after the start is ignored, and UnityAds still reports the first
            // one.
            load(single(2, PKG + "interstitial.UnityInterstitial", "game_id", "second", "placement_id", "i2"),
                    new Units.Recorder<>(), null);
            assertEquals("first", UnityAds.getGameId());
            assertTrue(UnityAds.isTestMode());
            // Consent reaches Unity as the gdpr.consent metadata entry, read back here as
            // Boolean.TRUE.
            assertEquals(Boolean.TRUE, new MetaData(activity).get("gdpr.consent"));
        } finally {
            // Test mode and consent are process-wide and are restored to false even if an
            // assertion fails.
            TorneRelAds.getDefault().setNetworkTestMode(Network.UNITY, false);
            TorneRelAds.getDefault().setGdprConsent(false);
        }
    }

    @Test
    public void failuresMapAsTheHelperSays() throws Exception {
        Units.Recorder<CustomInterstitial> empty = new Units.Recorder<>();
        // An empty placement id fails the item as kind 1 and the load with failed:0.
        load(single(2, PKG + "interstitial.UnityInterstitial", "game_id", "g", "placement_id", ""), empty, null);
        assertEquals(Arrays.asList("itemFailed:a:1", "failed:0"), empty.events);

        // With only the application context, the banner has no Activity and fails the same way.
        TorneRelAds.getDefault().init(activity.getApplicationContext());
        Units.Recorder<CustomBanner> noActivity = new Units.Recorder<>();
        load(single(1, PKG + "banner.UnityBanner", "game_id", "g", "placement_id", "b1"), noActivity, null);
        assertEquals(Arrays.asList("itemFailed:a:1", "failed:0"), noActivity.events);

        // SHOW_ERROR and a null error both map to 0, while the two start-time errors map to 1.
        Object[][] codes = {{UnityAds.UnityAdsError.INITIALIZE_FAILED, 1}, {UnityAds.UnityAdsError.DEVICE_ID_ERROR, 1},
                {UnityAds.UnityAdsError.SHOW_ERROR, 0}, {null, 0}};
        for (Object[] code : codes) {
            assertEquals(code[1], UnityHelper.getAdError((UnityAds.UnityAdsError) code[0]).getCode());
        }
    }
}
