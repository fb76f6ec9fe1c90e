/*
 * Tests the Fyber banner, interstitial, native and feed-list adapters. It also covers how the
 * InneractiveAdManager SDK is started and given GDPR consent, and how FyberHelper maps error
 * codes. Views are put on screen and clicked through showAndClick, which checks the full event
 * list. Layouts come from GoogleAdsTest.layout and the banner's click target from
 * VungleAdsTest.clickable.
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
import android.widget.TextView;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.tornerel.ads.core.Units;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.core.custom.CustomNative;
import com.tornerel.ads.mediation.helper.FyberHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FyberAdsTest {
    private static final String PKG = "com.tornerel.ads.mediation.";
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        TorneRelAds.getDefault().init(activity);
    }

    /**
     * Sets the view as content, allows 500 ms for it to be shown, then clicks the given target,
     * which can be a child such as the call-to-action. It asserts the whole list is exactly
     * loaded, shown, clicked, so each recorder can pass through it only once.
     */
    private void showAndClick(View view, View clickable, Units.Recorder<?> recorder) {
        activity.setContentView(view);
        idleFor(500);
        clickable.performClick();
        idle();
        assertEquals(Arrays.asList("loaded:a", "shown:a", "clicked:a"), recorder.events);
    }

    @Test
    public void bannerReportsShownAndClicked() throws Exception {
        Units.Recorder<CustomBanner> recorder = new Units.Recorder<>();
        View view = load(single(1, PKG + "banner.FyberBanner", "app_id", "fy", "spot_id", "s1"), recorder, null)
                .getReadyAdapter().getAdView();
        showAndClick(view, VungleAdsTest.clickable(view), recorder);
    }

    @Test
    public void interstitialShowReportsOneCloseWhenDismissed() throws Exception {
        Units.Recorder<CustomInterstitial> recorder = new Units.Recorder<>();
        load(single(2, PKG + "interstitial.FyberInterstitial", "app_id", "fy", "spot_id", "s1"), recorder, null)
                .getReadyAdapter().innerShow(activity);
        idle();
        assertEquals(Arrays.asList("loaded:a", "shown:a", "closed:a"), recorder.events);
    }

    @Test
    public void nativeAndFeedListFillTheCallersLayout() throws Exception {
        Units.Recorder<CustomNative> nativeRecorder = new Units.Recorder<>();
        NativeAdLayout layout = GoogleAdsTest.layout(activity);
        View view = load(single(4, PKG + "nativead.FyberNative", "app_id", "fy", "spot_id", "s1"), nativeRecorder, null)
                .getReadyAdapter().innerGetAdView(layout);
        // The caller's title and call-to-action views must carry the ad's text after
        // innerGetAdView.
        assertEquals("Fyber native ad", ((TextView) layout.getTitle()).getText().toString());
        assertEquals("Install", ((TextView) layout.getCallToAction()).getText().toString());
        showAndClick(view, layout.getCallToAction(), nativeRecorder);

        Units.Recorder<CustomFeedList<Object>> feedRecorder = new Units.Recorder<>();
        NativeAdLayout feedLayout = GoogleAdsTest.layout(activity);
        // The first feed is rendered into a separate layout, whose body text is checked before the
        // show and click.
        View feedView = load(single(5, PKG + "feedlist.FyberFeedList", "app_id", "fy", "spot_id", "s2"), feedRecorder,
                null).getReadyAdapter().getFeedList().get(0).getView(feedLayout);
        assertEquals("Fyber native description", ((TextView) feedLayout.getBody()).getText().toString());
        showAndClick(feedView, feedLayout.getCallToAction(), feedRecorder);
    }

    @Test
    public void theSdkStartsOnceWithTheAppIdAndConsentGoesWithEachRequest() throws Exception {
        // Clears the SDK's static app id, so the start made by this test's first load can be seen.
        Field appId = InneractiveAdManager.class.getDeclaredField("appId");
        appId.setAccessible(true);
        appId.set(null, null);
        TorneRelAds.getDefault().setGdprConsent(true);
        try {
            load(single(2, PKG + "interstitial.FyberInterstitial", "app_id", "first", "spot_id", "s1"),
                    new Units.Recorder<>(), null);
            // Consent granted on the default instance must already be on the SDK after the first
            // request.
            assertTrue(InneractiveAdManager.getGdprConsent());
            load(single(2, PKG + "interstitial.FyberInterstitial", "app_id", "second", "spot_id", "s1"),
                    new Units.Recorder<>(), null);
            // The second app id is ignored, so the SDK starts only once.
            assertEquals("first", InneractiveAdManager.getAppId());
        } finally {
            TorneRelAds.getDefault().setGdprConsent(false);
        }
        // After consent is switched off, a request with no app_id must leave the SDK's consent
        // false. This shows consent is passed on again with each request, not only at start.
        load(single(2, PKG + "interstitial.FyberInterstitial", "spot_id", "s1"), new Units.Recorder<>(), null);
        assertEquals(false, InneractiveAdManager.getGdprConsent());
    }

    @Test
    public void emptySpotIdFailsAsAnInvalidRequestAndCodesMap() throws Exception {
        Units.Recorder<CustomInterstitial> recorder = new Units.Recorder<>();
        // An empty spot id fails item "a" with code 1, and the loader then reports "failed:0".
        load(single(2, PKG + "interstitial.FyberInterstitial", "app_id", "fy", "spot_id", ""), recorder, null);
        assertEquals(Arrays.asList("itemFailed:a:1", "failed:0"), recorder.events);

        // CANCELLED and a null error both map to 0; the other codes follow the same pattern as the
        // Chartboost and Facebook helpers.
        Object[][] codes = {{InneractiveErrorCode.LOAD_TIMEOUT, 4}, {InneractiveErrorCode.SPOT_DISABLED, 1},
                {InneractiveErrorCode.CONNECTION_ERROR, 2}, {InneractiveErrorCode.NO_FILL, 3},
                {InneractiveErrorCode.CANCELLED, 0}};
        for (Object[] code : codes) {
            assertEquals(code[1], FyberHelper.getAdError((InneractiveErrorCode) code[0]).getCode());
        }
        assertEquals(0, FyberHelper.getAdError(null).getCode());
    }
}
