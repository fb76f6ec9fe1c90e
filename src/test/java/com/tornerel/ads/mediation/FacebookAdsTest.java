/*
 * Covers the Facebook banner, interstitial, rewarded-video, native and feed-list adapters, header
 * bidding through BiddingKit, and FacebookHelper's error mapping. Before each test, setUp marks
 * the Facebook app as installed and clears the static BiddingKit notice list. tearDown clears the
 * static bid price, so a price set by the bidding test does not reach later tests. Loads go
 * through the shared Units helpers, and callbacks are compared as event strings on a recorder.
 */
package com.tornerel.ads.mediation;

import static com.tornerel.ads.core.Units.idle;
import static com.tornerel.ads.core.Units.idleFor;
import static com.tornerel.ads.core.Units.item;
import static com.tornerel.ads.core.Units.load;
import static com.tornerel.ads.core.Units.single;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.biddingkit.bridge.BiddingKit;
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
import com.tornerel.ads.core.internal.adapter.Adapter;
import com.tornerel.ads.core.internal.adunit.AdUnit;
import com.tornerel.ads.core.internal.adunit.LineItem;
import com.tornerel.ads.core.internal.loader.AutoLoader;
import com.tornerel.ads.mediation.helper.FacebookHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookAdsTest {
    private static final String PKG = "com.tornerel.ads.mediation.";
    private Activity activity;

    /**
     * Writes -1 into the helper's cached install flag, which the tests rely on to make the next
     * check read the package manager again. Passing false installs nothing but removes nothing
     * either, so the uninstalled test also deletes the package.
     */
    static void setInstalled(Activity activity, boolean installed) throws Exception {
        Field cache = FacebookHelper.class.getDeclaredField("sHasFacebookInstalled");
        cache.setAccessible(true);
        cache.set(null, -1);
        if (installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.facebook.katana";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = "com.facebook.katana";
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        TorneRelAds.getDefault().init(activity);
        setInstalled(activity, true);
        // The notice list is static and grows across loads, so it is emptied before each test's
        // counts.
        BiddingKit.getNotices().clear();
    }

    @After
    public void tearDown() {
        BiddingKit.setBidPrice(null);
    }

    @Test
    public void bannerLoadsAndReportsShownAndClicked() throws Exception {
        Units.Recorder<CustomBanner> recorder = new Units.Recorder<>();
        View view = load(single(1, PKG + "banner.FacebookBanner", "placement_id", "p1"), recorder, null)
                .getReadyAdapter().getAdView();
        activity.setContentView(view);
        idleFor(500);
        view.performClick();
        idle();
        assertEquals(Arrays.asList("loaded:a", "shown:a", "clicked:a"), recorder.events);
    }

    @Test
    public void interstitialAndRewardedVideoShow() throws Exception {
        Units.Recorder<CustomInterstitial> inter = new Units.Recorder<>();
        load(single(2, PKG + "interstitial.FacebookInterstitial", "placement_id", "p1"), inter, null)
                .getReadyAdapter().innerShow(activity);
        idle();
        assertEquals(Arrays.asList("loaded:a", "shown:a", "closed:a"), inter.events);

        Units.Recorder<CustomRewardedVideo> rewarded = new Units.Recorder<>();
        load(single(3, PKG + "rewardedvideo.FacebookRewardedVideo", "placement_id", "p1"), rewarded, null)
                .getReadyAdapter().innerShow(activity);
        idle();
        assertEquals(Arrays.asList("loaded:a", "shown:a", "videoStarted:a", "videoCompleted:a",
                "rewarded:a:Coins:7", "closed:a"), rewarded.events);
    }

    @Test
    public void rewardServerFailureReachesTheCallerAsAFailedReward() throws Exception {
        Units.Recorder<CustomRewardedVideo> rewarded = new Units.Recorder<>();
        CustomRewardedVideo ad = load(single(3, PKG + "rewardedvideo.FacebookRewardedVideo", "placement_id", "p1"),
                rewarded, null).getReadyAdapter();
        // Removing the active network before the show is expected to produce a "rewardFailed:a"
        // event. Only that event's presence is checked, not the full sequence.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ad.innerShow(activity);
        idle();
        assertTrue(rewarded.events.contains("rewardFailed:a"));
    }

    static NativeAdLayout layout(Activity activity) {
        // Reuses the Google test's builder: a root holding title, body and call-to-action
        // TextViews plus icon and media FrameLayouts.
        return GoogleAdsTest.layout(activity);
    }

    @Test
    public void nativeByModeFillsTheLayout() throws Exception {
        Units.Recorder<CustomNative> recorder = new Units.Recorder<>();
        NativeAdLayout layout = layout(activity);
        // With no native_mode, the adapter fills the title and puts a Facebook MediaView into the
        // media layout.
        View view = load(single(4, PKG + "nativead.FacebookNative", "placement_id", "p1"), recorder, null)
                .getReadyAdapter().innerGetAdView(layout);
        assertEquals("Headline of p1", ((TextView) layout.getTitle()).getText().toString());
        assertTrue(layout.getMediaViewLayout().getChildAt(0) instanceof MediaView);
        activity.setContentView(view);
        idle();
        layout.getCallToAction().performClick();
        idle();
        assertEquals(Arrays.asList("loaded:a", "shown:a", "clicked:a"), recorder.events);

        NativeAdLayout bannerLayout = layout(activity);
        // With native_mode "1", the media layout stays empty and the MediaView goes into the icon
        // layout instead, as the asserts below show.
        load(single(4, PKG + "nativead.FacebookNative", "placement_id", "p2", "native_mode", "1"),
                new Units.Recorder<CustomNative>(), null).getReadyAdapter().innerGetAdView(bannerLayout);
        assertEquals("Headline of p2", ((TextView) bannerLayout.getTitle()).getText().toString());
        assertEquals(0, bannerLayout.getMediaViewLayout().getChildCount());
        assertTrue(((android.view.ViewGroup) bannerLayout.getIconLayout()).getChildAt(0) instanceof MediaView);
    }

    @Test
    public void feedListsGiveAsManyFeedsAsAsked() throws Exception {
        // Each row gives the adapter class, then a mode key and its value. The old feed list gets
        // an unused key "x" so that every row has the same shape. Only feedlist_mode "1" expects
        // UNKNOWN; the other rows expect VIDEO for the "p1/video" placement.
        String[][] rows = {{"feedlist.FacebookFeedList", "feedlist_mode", "0"},
                {"feedlist.FacebookFeedList", "feedlist_mode", "1"}, {"feedlist.FacebookFeedList_Old", "x", "0"}};
        for (String[] row : rows) {
            Units.Recorder<CustomFeedList<Object>> recorder = new Units.Recorder<>();
            // setFeedCount(3) asks for three feeds, and each row must return exactly three.
            List<Feed<Object>> feeds = load(single(5, PKG + row[0], "placement_id", "p1/video", row[1], row[2]),
                    recorder, new AdConfig().setFeedCount(3)).getReadyAdapter().getFeedList();
            assertEquals(row[0] + row[2], 3, feeds.size());
            NativeAdLayout layout = layout(activity);
            // Rendering the third feed returns Facebook's own NativeAdLayout. The caller's layout
            // is still filled, as the title check shows.
            assertTrue(feeds.get(2).getView(layout) instanceof com.facebook.ads.NativeAdLayout);
            assertEquals("Headline of p1/video", ((TextView) layout.getTitle()).getText().toString());
            assertEquals(row[2].equals("1") ? FeedType.UNKNOWN : FeedType.VIDEO, feeds.get(0).getFeedType());
        }
    }

    @Test
    public void headerBiddingSetsTheEcpmAndNotifiesWinAndLoss() throws Exception {
        // With a bid price of 250.0, the test expects an eCPM of 2.5 for item "a", one hundredth
        // of the price.
        BiddingKit.setBidPrice(250.0);
        String[][] formats = {{"1", "banner.FacebookBanner"}, {"2", "interstitial.FacebookInterstitial"},
                {"3", "rewardedvideo.FacebookRewardedVideo"}};
        for (String[] format : formats) {
            BiddingKit.getNotices().clear();
            // Two header-bidding items, "a" and "b", with their own placements, in a unit with
            // cache_count 2. The AutoLoader is built from the unit's own auto-load config.
            AdUnit adUnit = Units.unit(Integer.parseInt(format[0]), Units.mode(4, 2), new JSONObject().put("cache_count", 2),
                    item("a", PKG + format[1], 1, "placement_id", "p1", "header_bidding", "1"),
                    item("b", PKG + format[1], 1, "placement_id", "p2", "header_bidding", "1"));
            AutoLoader<Adapter> loader = new AutoLoader<>(adUnit, null, adUnit.getLoadMode().getAutoLoadConfig(),
                    new Units.Recorder<>());
            loader.startLoad();
            // Waits for two notices before reading the eCPM.
            Units.idleUntil(() -> BiddingKit.getNotices().size() == 2);
            assertEquals(2.5f, adUnit.getLineItem("a").getEcpm(), 0f);
            // Six seconds of looper time for the auto loader, before it is asked for a ready
            // adapter.
            idleFor(6000);
            Adapter ready = loader.getReadyAdapter();
            String shown = ((LineItem) ready.getLineItem()).getItemId();
            // Reporting the show of whichever item became ready brings the total to four notices.
            // Exactly two are bidder notices, one is a display notice with an empty middle part,
            // and one is a display notice marked mediation.
            loader.onAdShown(shown, null);
            Units.idleUntil(() -> BiddingKit.getNotices().size() == 4);
            List<String> notices = BiddingKit.getNotices();
            assertEquals(format[1], 2, notices.stream().filter(n -> n.startsWith("FACEBOOK_BIDDER:bidder::")).count());
            assertEquals(1, notices.stream().filter(n -> n.startsWith("FACEBOOK_BIDDER:display::")).count());
            assertEquals(1, notices.stream().filter(n -> n.startsWith("FACEBOOK_BIDDER:display:mediation:")).count());
        }
    }

    @Test
    public void withoutTheFacebookAppAdaptersFailAsAnInvalidRequest() throws Exception {
        // Clears the cached install state, then removes the package that setUp installed, so the
        // next check finds no Facebook app.
        setInstalled(activity, false);
        shadowOf(activity.getPackageManager()).deletePackage("com.facebook.katana");
        Units.Recorder<CustomInterstitial> recorder = new Units.Recorder<>();
        load(single(2, PKG + "interstitial.FacebookInterstitial", "placement_id", "p1"), recorder, null);
        // The item fails with code 1 and the loader then reports "failed:0", with no load event.
        assertEquals(Arrays.asList("itemFailed:a:1", "failed:0"), recorder.events);

        // Reinstalled, so the empty placement id below is the only cause of the failure.
        setInstalled(activity, true);
        Units.Recorder<CustomInterstitial> empty = new Units.Recorder<>();
        load(single(2, PKG + "interstitial.FacebookInterstitial", "placement_id", ""), empty, null);
        assertEquals(Arrays.asList("itemFailed:a:1", "failed:0"), empty.events);
    }

    @Test
    public void errorCodesMapAsTheHelperSays() {
        // Each row pairs a Facebook error code with the core code. getLineItemCode must return the
        // raw Facebook code unchanged, while a null error maps to code 0.
        int[][] codes = {{1000, 2}, {1001, 3}, {2009, 4}, {1002, 1}, {7006, 1}, {3001, 0}};
        for (int[] code : codes) {
            com.tornerel.ads.core.api.listener.AdError error =
                    FacebookHelper.getAdError(new com.facebook.ads.AdError(code[0], "m"));
            assertEquals(code[1], error.getCode());
            assertEquals(code[0], error.getLineItemCode());
        }
        assertEquals(0, FacebookHelper.getAdError(null).getCode());
    }
}
