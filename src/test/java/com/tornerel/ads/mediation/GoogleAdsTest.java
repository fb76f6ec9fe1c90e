/*
 * Runs each Google format once for AdMob and once for Ad Manager: banner, adaptive banner,
 * interstitial, rewarded video, native, feed list and splash. The network parameter is put before
 * each adapter class name. Each test gets a fresh visible activity, initialises the default
 * instance with it, and compares recorded event strings. The file also holds layout(), the native
 * layout builder that the Facebook and Fyber tests reuse.
 */
package com.tornerel.ads.mediation;

import static com.tornerel.ads.core.Units.idle;
import static com.tornerel.ads.core.Units.idleFor;
import static com.tornerel.ads.core.Units.load;
import static com.tornerel.ads.core.Units.single;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.tornerel.ads.core.Units;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.config.AdConfig;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.core.custom.CustomNative;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.core.custom.CustomSplash;
import com.tornerel.ads.core.internal.loader.SequentialLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Each Google format through a loader, one row for AdMob and one for Ad Manager (Adx).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GoogleAdsTest {
    private static final String PKG = "com.tornerel.ads.mediation.";
    /**
     * Prefix of the adapter class name, so "Adx" selects classes such as
     * "interstitial.AdxInterstitial".
     */
    private final String network;
    private Activity activity;

    /**
     * The name pattern labels each run with its network.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> networks() {
        return Arrays.asList(new Object[][]{{"AdMob"}, {"Adx"}});
    }

    public GoogleAdsTest(String network) {
        this.network = network;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        TorneRelAds.getDefault().init(activity);
    }

    /**
     * Five children of 100 by 40 go into a FrameLayout root. Icon and media are FrameLayouts
     * because the adapters add their own views into them, which the native tests assert through
     * getChildAt and getChildCount.
     */
    static NativeAdLayout layout(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        TextView title = new TextView(activity);
        TextView body = new TextView(activity);
        TextView cta = new TextView(activity);
        FrameLayout icon = new FrameLayout(activity);
        FrameLayout media = new FrameLayout(activity);
        for (View v : new View[]{title, body, cta, icon, media}) {
            root.addView(v, new ViewGroup.LayoutParams(100, 40));
        }
        return new NativeAdLayout(root).title(title).body(body).callToAction(cta).iconLayout(icon)
                .mediaViewLayout(media);
    }

    @Test
    public void bannerFillsWithTheLineItemsSizeMutedAndReportsShownAndClicked() throws Exception {
        Units.Recorder<CustomBanner> recorder = new Units.Recorder<>();
        // banner_size 4 is expected to give a 728 by 90 banner. AdMob's AdView is checked by width
        // and Ad Manager's PublisherAdView by the height of its first size. setMuted(true) must
        // reach the video controller.
        CustomBanner banner = load(withSize(4), recorder, new AdConfig().setMuted(true)).getReadyAdapter();
        View view = banner.getAdView();
        if (view instanceof AdView) {
            assertEquals(728, ((AdView) view).getAdSize().getWidth());
            assertTrue(((AdView) view).getVideoController().isMuted());
        } else {
            assertEquals(90, ((PublisherAdView) view).getAdSizes()[0].getHeight());
            assertTrue(((PublisherAdView) view).getVideoController().isMuted());
        }
        // Explicit 728 by 90 layout params give the banner room for its size before the click.
        activity.setContentView(view, new ViewGroup.LayoutParams(728, 90));
        idleFor(500);
        view.performClick();
        idle();
        assertEquals(Arrays.asList("loaded:a", "shown:a", "clicked:a"), recorder.events);
    }

    /**
     * Builds a one-item banner unit (format 1) for item "a", with banner_size added. Any extra
     * pairs replace the default "adunit_id"/"u1" completely, so callers that pass them must
     * include adunit_id themselves.
     */
    private com.tornerel.ads.core.internal.adunit.AdUnit withSize(int size, String... more) throws Exception {
        org.json.JSONObject item = Units.item("a", PKG + "banner." + network + "Banner", 1, more.length > 0 ? more
                : new String[]{"adunit_id", "u1"}).put("banner_size", size);
        return Units.unit(1, Units.mode(1, 1), null, item);
    }

    @Test
    public void adaptiveBannerTakesTheConfiguredSizeElseTheScreenWidth() throws Exception {
        com.google.android.gms.ads.AdSize anchored = new com.google.android.gms.ads.AdSize(300, 60);
        com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs configs =
                new com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs();
        // The anchored adaptive size goes into the network's own banner config: AdMobBannerConfig
        // for AdMob, DFPBannerConfig for Ad Manager.
        configs.add(network.equals("AdMob")
                ? com.tornerel.ads.mediation.networkconfig.AdMobBannerConfig.Builder().setAnchoredAdaptiveBannerSize(anchored).build()
                : com.tornerel.ads.mediation.networkconfig.DFPBannerConfig.Builder().setAnchoredAdaptiveBannerSize(anchored).build());
        // banner_mode "1" with banner_size 0 is loaded twice. With the config, the 300 by 60 size
        // is used as is; without any network configs, the width must equal the screen width in dp.
        View configured = load(withSize(0, "adunit_id", "u1", "banner_mode", "1"), new Units.Recorder<CustomBanner>(),
                new AdConfig().setNetworkConfigs(configs)).getReadyAdapter().getAdView();
        View byDefault = load(withSize(0, "adunit_id", "u1", "banner_mode", "1"), new Units.Recorder<CustomBanner>(),
                null).getReadyAdapter().getAdView();
        int screenWidthDp = com.tornerel.ads.core.api.utils.ScreenUtil.getScreenWidthDp(activity);
        assertEquals(300, sizeOf(configured).getWidth());
        assertEquals(60, sizeOf(configured).getHeight());
        assertEquals(screenWidthDp, sizeOf(byDefault).getWidth());
    }

    private static com.google.android.gms.ads.AdSize sizeOf(View view) {
        return view instanceof AdView ? ((AdView) view).getAdSize() : ((PublisherAdView) view).getAdSizes()[0];
    }

    @Test
    public void interstitialShowsAndCloses() throws Exception {
        Units.Recorder<CustomInterstitial> recorder = new Units.Recorder<>();
        SequentialLoader<CustomInterstitial> loader = load(single(2, PKG + "interstitial." + network + "Interstitial",
                "adunit_id", "u1"), recorder, null);
        loader.getReadyAdapter().innerShow(activity);
        idle();
        assertEquals(Arrays.asList("loaded:a", "shown:a", "closed:a"), recorder.events);
        // Once the interstitial has been shown and closed, the loader has no ready adapter left.
        assertNull(loader.getReadyAdapter());
    }

    @Test
    public void rewardedVideoGivesTheNetworksReward() throws Exception {
        Units.Recorder<CustomRewardedVideo> recorder = new Units.Recorder<>();
        load(single(3, PKG + "rewardedvideo." + network + "RewardedVideo", "adunit_id", "u1"), recorder, null)
                .getReadyAdapter().innerShow(activity);
        idle();
        assertEquals(Arrays.asList("loaded:a", "shown:a", "videoStarted:a", "videoCompleted:a",
                "rewarded:a:coins:10", "closed:a"), recorder.events);
    }

    @Test
    public void nativeFillsTheCallersLayout() throws Exception {
        Units.Recorder<CustomNative> recorder = new Units.Recorder<>();
        NativeAdLayout layout = layout(activity);
        View view = load(single(4, PKG + "nativead." + network + "Native", "adunit_id", "u1"), recorder, null)
                .getReadyAdapter().innerGetAdView(layout);
        // The returned view is Google's UnifiedNativeAdView. The adapter must also put a MediaView
        // into the media layout and exactly one child into the icon layout.
        assertTrue(view instanceof UnifiedNativeAdView);
        assertEquals("Ad headline 1", ((TextView) layout.getTitle()).getText().toString());
        assertEquals("Install", ((TextView) layout.getCallToAction()).getText().toString());
        assertTrue(layout.getMediaViewLayout().getChildAt(0) instanceof MediaView);
        assertEquals(1, ((ViewGroup) layout.getIconLayout()).getChildCount());
        activity.setContentView(view);
        idle();
        layout.getCallToAction().performClick();
        idle();
        assertEquals(Arrays.asList("loaded:a", "shown:a", "clicked:a"), recorder.events);
    }

    @Test
    public void feedListGivesAsManyFeedsAsAskedEachRendering() throws Exception {
        Units.Recorder<CustomFeedList<Object>> recorder = new Units.Recorder<>();
        CustomFeedList<Object> feedList = load(single(5, PKG + "feedlist." + network + "FeedList",
                "adunit_id", "u1/video"), recorder, new AdConfig().setFeedCount(3)).getReadyAdapter();
        List<Feed<Object>> feeds = feedList.getFeedList();
        // Ad Manager loads one ad per request, whatever the count asked.
        assertEquals(network.equals("AdMob") ? 3 : 1, feeds.size());
        // Each feed is rendered into its own layout, and headlines are numbered from 1 in load
        // order. With the "u1/video" unit, every feed is VIDEO.
        for (int i = 0; i < feeds.size(); i++) {
            NativeAdLayout layout = layout(activity);
            assertTrue(feeds.get(i).getView(layout) instanceof UnifiedNativeAdView);
            assertEquals("Ad headline " + (i + 1), ((TextView) layout.getTitle()).getText().toString());
            assertEquals(FeedType.VIDEO, feeds.get(i).getFeedType());
        }
        // Without the "/video" suffix, the first feed is LARGE_IMAGE.
        CustomFeedList<Object> images = load(single(5, PKG + "feedlist." + network + "FeedList",
                "adunit_id", "u2"), new Units.Recorder<CustomFeedList<Object>>(), null).getReadyAdapter();
        assertEquals(FeedType.LARGE_IMAGE, images.getFeedList().get(0).getFeedType());
        // Asked for more than the five ads a request gives, the ads that came are delivered.
        CustomFeedList<Object> capped = load(single(5, PKG + "feedlist." + network + "FeedList", "adunit_id", "u3"),
                new Units.Recorder<CustomFeedList<Object>>(), new AdConfig().setFeedCount(6)).getReadyAdapter();
        assertEquals(network.equals("AdMob") ? 5 : 1, capped.getFeedList().size());
    }

    @Test
    public void splashShowsTheAppOpenAdInItsOrientation() throws Exception {
        Units.Recorder<CustomSplash> recorder = new Units.Recorder<>();
        // splash_orientation "1" must set the activity to landscape. innerGetAdView returns null,
        // and after idling the recorder holds loaded, shown and closed.
        CustomSplash splash = load(single(6, PKG + "splash." + network + "Splash", "adunit_id", "u1",
                "splash_orientation", "1"), recorder, null).getReadyAdapter();
        assertNull(splash.innerGetAdView());
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(Arrays.asList("loaded:a", "shown:a", "closed:a"), recorder.events);

        // With no splash_orientation, the requested orientation is portrait.
        load(single(6, PKG + "splash." + network + "Splash", "adunit_id", "u1"), new Units.Recorder<CustomSplash>(),
                null).getReadyAdapter().innerGetAdView();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        Units.Recorder<CustomSplash> unshown = new Units.Recorder<>();
        CustomSplash finishing = load(single(6, PKG + "splash." + network + "Splash", "adunit_id", "u1"), unshown,
                null).getReadyAdapter();
        // When the activity is finishing before innerGetAdView, only "closed:a" follows
        // "loaded:a", with no "shown:a".
        activity.finish();
        finishing.innerGetAdView();
        idle();
        assertEquals(Arrays.asList("loaded:a", "closed:a"), unshown.events);

        // Initialised with the application context instead of an activity, the splash load fails
        // item "a" with code 1, and the loader reports "failed:0". setUp initialises with a new
        // activity again before the next test.
        TorneRelAds.getDefault().init(activity.getApplicationContext());
        Units.Recorder<CustomSplash> noActivity = new Units.Recorder<>();
        load(single(6, PKG + "splash." + network + "Splash", "adunit_id", "u1"), noActivity, null);
        assertEquals(Arrays.asList("itemFailed:a:1", "failed:0"), noActivity.events);
    }

    @Test
    public void emptyAdUnitIdFailsAsAnInvalidRequest() throws Exception {
        Units.Recorder<CustomInterstitial> recorder = new Units.Recorder<>();
        // An empty adunit_id fails with code 1 before any load, so "loaded:a" never appears.
        load(single(2, PKG + "interstitial." + network + "Interstitial", "adunit_id", ""), recorder, null);
        assertEquals(Arrays.asList("itemFailed:a:1", "failed:0"), recorder.events);
        assertFalse(recorder.events.contains("loaded:a"));
    }
}
