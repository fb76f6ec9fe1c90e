/*
 * Robolectric tests of the Vungle banner, interstitial, rewarded-video, native and feed-list
 * adapters. Each test loads an ad unit through Units.load, sizes or shows the ready adapter, and
 * compares the Recorder's events with the exact expected list. They also check that one
 * placement's ad goes to only one of two loads, that the SDK starts once with the first app id
 * while queued loads continue, and how failures map to kinds. clickable and showAndClick are
 * shared helpers, and clickable is also used by the IronSource and Unity tests.
 */
package com.tornerel.ads.mediation;

import static com.tornerel.ads.core.Units.idle;
import static com.tornerel.ads.core.Units.idleFor;
import static com.tornerel.ads.core.Units.item;
import static com.tornerel.ads.core.Units.load;
import static com.tornerel.ads.core.Units.single;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tornerel.ads.core.Units;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.config.AdConfig;
import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.core.custom.CustomNative;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.core.internal.adapter.Adapter;
import com.tornerel.ads.core.internal.adunit.AdUnit;
import com.tornerel.ads.mediation.helper.VungleHelper;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VungleAdsTest {
    private static final String PKG = "com.tornerel.ads.mediation.";
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        TorneRelAds.getDefault().init(activity);
    }

    /**
     * Depth-first search for the first view, this one or a descendant in child order, that has a
     * click listener. It returns null when none has one, so callers that click the result need a
     * listener somewhere in the tree.
     */
    static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Puts the view on screen, lets 500 ms run so shown is recorded, then clicks. It requires
     * exactly loaded, shown and clicked for item a, so the recorder must hold nothing else.
     */
    private void showAndClick(View view, Units.Recorder<?> recorder) {
        activity.setContentView(view);
        idleFor(500);
        clickable(view).performClick();
        idle();
        assertEquals(Arrays.asList("loaded:a", "shown:a", "clicked:a"), recorder.events);
    }

    @Test
    public void bannersByTheLineItemsSizeReportShownAndClicked() throws Exception {
        // Each row is banner_size, then the expected width and height in dp: 0 gives 320x50, 4
        // gives 728x90 and 2 gives 300x250.
        int[][] sizes = {{0, 320, 50}, {4, 728, 90}, {2, 300, 250}};
        for (int[] size : sizes) {
            Units.Recorder<CustomBanner> recorder = new Units.Recorder<>();
            AdUnit adUnit = Units.unit(1, Units.mode(1, 1), null, item("a", PKG + "banner.VungleBanner", 1,
                    "app_id", "app1", "placement_reference_id", "banner-" + size[0]).put("banner_size", size[0]));
            ViewGroup container = (ViewGroup) load(adUnit, recorder, null).getReadyAdapter().getAdView();
            // The size lands on the container's first child, converted from dp to pixels for this
            // activity's density.
            ViewGroup.LayoutParams params = container.getChildAt(0).getLayoutParams();
            assertEquals(ScreenUtil.dp2px(activity, size[1]), params.width);
            assertEquals(ScreenUtil.dp2px(activity, size[2]), params.height);
            showAndClick(container, recorder);
        }
    }

    @Test
    public void interstitialAndRewardedVideoPlayThrough() throws Exception {
        Units.Recorder<CustomInterstitial> inter = new Units.Recorder<>();
        load(single(2, PKG + "interstitial.VungleInterstitial", "app_id", "app1", "placement_reference_id", "i1"),
                inter, new AdConfig().setMuted(true)).getReadyAdapter().innerShow(activity);
        idle();
        assertEquals(Arrays.asList("loaded:a", "shown:a", "closed:a"), inter.events);

        Units.Recorder<CustomRewardedVideo> rewarded = new Units.Recorder<>();
        load(single(3, PKG + "rewardedvideo.VungleRewardedVideo", "app_id", "app1", "placement_reference_id", "r1"),
                rewarded, null).getReadyAdapter().innerShow(activity);
        idle();
        assertEquals(Arrays.asList("loaded:a", "shown:a", "videoStarted:a", "videoCompleted:a",
                "rewarded:a:Coins:7", "closed:a"), rewarded.events);
    }

    @Test
    public void nativeAndFeedListTakeTheExpressSize() throws Exception {
        // One express size serves both formats: the native view takes its height, 180 dp, and the
        // feed item takes its width, 320 dp.
        AdConfig config = new AdConfig().setExpressAdSize(new AdSize(320, 180));
        Units.Recorder<CustomNative> nativeRecorder = new Units.Recorder<>();
        ViewGroup nativeView = (ViewGroup) load(single(4, PKG + "nativead.VungleNative", "app_id", "app1",
                "placement_reference_id", "n1"), nativeRecorder, config).getReadyAdapter()
                .innerGetAdView(GoogleAdsTest.layout(activity));
        assertEquals(ScreenUtil.dp2px(activity, 180), nativeView.getChildAt(0).getLayoutParams().height);
        showAndClick(nativeView, nativeRecorder);

        Units.Recorder<CustomFeedList<Object>> feedRecorder = new Units.Recorder<>();
        ViewGroup feedView = (ViewGroup) load(single(5, PKG + "feedlist.VungleFeedList", "app_id", "app1",
                "placement_reference_id", "f1"), feedRecorder, config).getReadyAdapter().getFeedList().get(0)
                .getView(GoogleAdsTest.layout(activity));
        assertEquals(ScreenUtil.dp2px(activity, 320), feedView.getChildAt(0).getLayoutParams().width);
        showAndClick(feedView, feedRecorder);

        // Two loads of one placement share its one ad; the load left without it fails.
        Units.Recorder<Adapter> first = new Units.Recorder<>();
        Units.Recorder<Adapter> second = new Units.Recorder<>();
        for (Units.Recorder<Adapter> recorder : Arrays.asList(first, second)) {
            // Both loaders start before the looper runs, so both wait for placement f2 at once.
            new com.tornerel.ads.core.internal.loader.SequentialLoader<>(single(5, PKG + "feedlist.VungleFeedList",
                    "app_id", "app1", "placement_reference_id", "f2"), null, recorder).startLoad();
        }
        idle();
        assertEquals(Arrays.asList("loaded:a"), first.events);
        // The second load gets only failed:0, with no item failure event before it.
        assertEquals(Arrays.asList("failed:0"), second.events);
    }

    @Test
    public void theSdkStartsOnceAndWaitingLoadsGoOn() throws Exception {
        // initialized is a static field in the Vungle class, reset so this test sees the SDK start
        // from scratch.
        Field initialized = Vungle.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        String cls = PKG + "interstitial.VungleInterstitial";
        Units.Recorder<Adapter> recorder = new Units.Recorder<>();
        // Items a and b carry different app ids and placements.
        AdUnit adUnit = Units.unit(2, Units.mode(2, 2), null,
                item("a", cls, 2, "app_id", "first-app", "placement_reference_id", "p1"),
                item("b", cls, 1, "app_id", "second-app", "placement_reference_id", "p2"));
        new com.tornerel.ads.core.internal.loader.SequentialLoader<>(adUnit, null, recorder).startLoad();
        // Starting the SDK is asynchronous, so right after startLoad it is not yet initialised.
        assertFalse(Vungle.isInitialized());
        idle();
        assertTrue(Vungle.isInitialized());
        // The first item's app id is used, and b's second-app does not restart the SDK.
        assertEquals("first-app", Vungle.getAppId());
        assertEquals(Arrays.asList("loaded:a"), recorder.events);
        // Only a's loaded event reaches the recorder, yet p2 is also playable, so b's load went on
        // after the start.
        assertTrue(Vungle.canPlayAd("p2"));
    }

    @Test
    public void emptyPlacementFailsAsAnInvalidRequestAndCodesMap() throws Exception {
        Units.Recorder<CustomInterstitial> recorder = new Units.Recorder<>();
        load(single(2, PKG + "interstitial.VungleInterstitial", "app_id", "app1", "placement_reference_id", ""),
                recorder, null);
        // An empty placement reference id fails the item as kind 1 and the load with failed:0.
        assertEquals(Arrays.asList("itemFailed:a:1", "failed:0"), recorder.events);

        // VungleException codes are paired with kinds: 1 gives 3, 20 gives 2, four codes give 1
        // and 10 gives 0.
        int[][] codes = {{1, 3}, {20, 2}, {0, 1}, {9, 1}, {13, 1}, {30, 1}, {10, 0}};
        for (int[] code : codes) {
            assertEquals(code[1], VungleHelper.getAdError(new VungleException(code[0])).getCode());
        }
        // A null exception maps to 0 without throwing.
        assertEquals(0, VungleHelper.getAdError(null).getCode());
    }
}
