/*
 * Robolectric tests of the IronSource banner, interstitial and rewarded-video adapters. Each test
 * loads an ad unit through Units.load, which hands back a SequentialLoader, then shows or clicks
 * its ready adapter and compares the Recorder's event list with the exact expected sequence. They
 * also check that demand-only instances with different instance ids keep their events apart, and
 * that a listener removing itself inside its own callback does not cost the other listeners their
 * events. Further checks cover activity pause and resume reaching IronSource, and how failures map
 * to kinds, starting from the visible activity that setUp passes to TorneRelAds init.
 */
package com.tornerel.ads.mediation;

import static com.tornerel.ads.core.Units.idle;
import static com.tornerel.ads.core.Units.idleFor;
import static com.tornerel.ads.core.Units.load;
import static com.tornerel.ads.core.Units.single;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.tornerel.ads.core.Units;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.core.internal.loader.SequentialLoader;
import com.tornerel.ads.mediation.helper.IronSourceHelper;
import com.tornerel.ads.mediation.helper.IronSourceInterstitialHelper;
import com.tornerel.ads.mediation.helper.IronSourceRewardedVideoHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class IronSourceAdsTest {
    private static final String PKG = "com.tornerel.ads.mediation.";
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        // The controller is kept so the lifecycle test can pause and resume the activity, and
        // visible() attaches it to a window so banner views can be laid out.
        controller = Robolectric.buildActivity(Activity.class).setup().visible();
        activity = controller.get();
        TorneRelAds.getDefault().init(activity);
    }

    @Test
    public void bannerInterstitialAndRewardedVideoWithAnActivity() throws Exception {
        Units.Recorder<CustomBanner> banner = new Units.Recorder<>();
        View view = load(single(1, PKG + "banner.IronSourceBanner", "app_key", "k1"), banner, null)
                .getReadyAdapter().getAdView();
        activity.setContentView(view);
        // Gives the attached banner 500 ms of run time so its shown event is recorded before the
        // click.
        idleFor(500);
        VungleAdsTest.clickable(view).performClick();
        idle();
        // The first view with a click listener must be the IronSourceBannerLayout itself, not some
        // other view inside it.
        assertTrue(VungleAdsTest.clickable(view) instanceof IronSourceBannerLayout);
        assertEquals(Arrays.asList("loaded:a", "shown:a", "clicked:a"), banner.events);

        Units.Recorder<CustomInterstitial> inter = new Units.Recorder<>();
        // instance_id picks the demand-only instance, while app_key is the same for all three
        // formats here.
        load(single(2, PKG + "interstitial.IronSourceInterstitial", "app_key", "k1", "instance_id", "i1"), inter, null)
                .getReadyAdapter().innerShow(activity);
        idle();
        assertEquals(Arrays.asList("loaded:a", "shown:a", "closed:a"), inter.events);

        Units.Recorder<CustomRewardedVideo> rewarded = new Units.Recorder<>();
        load(single(3, PKG + "rewardedvideo.IronSourceRewardedVideo", "app_key", "k1", "instance_id", "r1"), rewarded,
                null).getReadyAdapter().innerShow(activity);
        idle();
        assertEquals(Arrays.asList("loaded:a", "shown:a", "videoStarted:a", "videoCompleted:a", "rewarded:a:Coins:7",
                "closed:a"), rewarded.events);
    }

    @Test
    public void demandOnlyInstancesHearOnlyTheirOwnEvents() throws Exception {
        String cls = PKG + "interstitial.IronSourceInterstitial";
        Units.Recorder<CustomInterstitial> first = new Units.Recorder<>();
        Units.Recorder<CustomInterstitial> second = new Units.Recorder<>();
        // Same class and app key, with instance ids 1 and 2; both load, and neither loaded event
        // leaks into the other recorder.
        SequentialLoader<CustomInterstitial> one = load(single(2, cls, "app_key", "k1", "instance_id", "1"), first, null);
        SequentialLoader<CustomInterstitial> two = load(single(2, cls, "app_key", "k1", "instance_id", "2"), second, null);
        assertEquals(Collections.singletonList("loaded:a"), first.events);
        assertEquals(Collections.singletonList("loaded:a"), second.events);

        one.getReadyAdapter().innerShow(activity);
        idle();
        assertEquals(Arrays.asList("loaded:a", "shown:a", "closed:a"), first.events);
        // Showing instance 1 adds shown and closed to the first recorder only, while the second
        // stays at its loaded event.
        assertEquals(Collections.singletonList("loaded:a"), second.events);
        two.getReadyAdapter().innerShow(activity);
        idle();
        assertEquals(Arrays.asList("loaded:a", "shown:a", "closed:a"), second.events);
    }

    /** A listener that leaves the helper on its first event. */
    private static <T> T leaving(Class<T> type, java.util.function.Consumer<T> leave) {
        // Builds a dynamic proxy for the listener interface so the test can register a listener
        // without a concrete class.
        return type.cast(java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        // Object methods are answered here: equals by identity and hashCode from
                        // identityHashCode, so lookups that use them match this proxy only, and
                        // toString returns "leaving".
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "leaving";
                    }
                    // Any listener method unregisters the proxy from within the callback, and null
                    // is the return for those void methods.
                    leave.accept(type.cast(proxy));
                    return null;
                }));
    }

    @Test
    public void aListenerLeavingInItsCallbackLeavesTheOthersTheirEvents() throws Exception {
        IronSourceInterstitialHelper interHelper = IronSourceInterstitialHelper.getInstance();
        // Registered before the load so it is among the listeners when the load's first event is
        // dispatched.
        interHelper.registerISDemandOnlyInterstitialListener(leaving(ISDemandOnlyInterstitialListener.class,
                interHelper::unregisterISDemandOnlyInterstitialListener));
        Units.Recorder<CustomInterstitial> inter = new Units.Recorder<>();
        load(single(2, PKG + "interstitial.IronSourceInterstitial", "app_key", "k1", "instance_id", "l1"), inter, null);
        // The adapter's own listener still gets loaded even though another listener left during
        // that same dispatch.
        assertEquals(Collections.singletonList("loaded:a"), inter.events);

        IronSourceRewardedVideoHelper videoHelper = IronSourceRewardedVideoHelper.getInstance();
        videoHelper.registerISDemandOnlyRewardedVideoListener(leaving(ISDemandOnlyRewardedVideoListener.class,
                videoHelper::unregisterISDemandOnlyRewardedVideoListener));
        Units.Recorder<CustomRewardedVideo> rewarded = new Units.Recorder<>();
        load(single(3, PKG + "rewardedvideo.IronSourceRewardedVideo", "app_key", "k1", "instance_id", "l2"), rewarded,
                null);
        assertEquals(Collections.singletonList("loaded:a"), rewarded.events);
    }

    @Test
    public void theActivitysResumeAndPauseReachTheSdk() throws Exception {
        // An adapter is loaded first; the assertions then check that pausing the controller sets
        // IronSource.isPaused() and resuming clears it.
        load(single(2, PKG + "interstitial.IronSourceInterstitial", "app_key", "k1", "instance_id", "p"),
                new Units.Recorder<>(), null);
        controller.pause();
        assertTrue(IronSource.isPaused());
        controller.resume();
        assertFalse(IronSource.isPaused());
    }

    @Test
    public void withoutAnActivityAdaptersFailAsAnInvalidRequestAndCodesMap() throws Exception {
        // Re-initialising with the application context leaves the adapters without an Activity.
        TorneRelAds.getDefault().init(activity.getApplicationContext());
        for (String format : new String[]{"banner.IronSourceBanner", "interstitial.IronSourceInterstitial",
                "rewardedvideo.IronSourceRewardedVideo"}) {
            Units.Recorder<com.tornerel.ads.core.internal.adapter.Adapter> recorder = new Units.Recorder<>();
            // Only app_key is given, so the interstitial and rewarded items also lack an instance
            // id.
            load(single(1, PKG + format, "app_key", "k1"), recorder, null);
            // The format name is the assertion message; each item fails as kind 1, and the load
            // then reports failed:0.
            assertEquals(format, Arrays.asList("itemFailed:a:1", "failed:0"), recorder.events);
        }
        // Raw IronSource codes are paired with expected kinds: 508 and 1033 both map to 1, and 700
        // falls to 0.
        int[][] codes = {{508, 1}, {1033, 1}, {509, 3}, {520, 2}, {1055, 4}, {700, 0}};
        for (int[] code : codes) {
            assertEquals(code[1], IronSourceHelper.getAdError(new IronSourceError(code[0], "m")).getCode());
        }
        // A null error does not throw and maps to kind 0.
        assertEquals(0, IronSourceHelper.getAdError(null).getCode());
    }
}
