/*
 * Runs the AppLovin banner, interstitial, rewarded, native and feed-list adapters through the
 * recording loaders. The tests check banner sizes, event order, the reward path with and without a
 * network, and the media card on native layouts across detach and reattach. They also cover header
 * bidding through BiddingKit, consent and a missing SDK key, and the helper's error-code mapping.
 * BiddingKit's notices and bid price are static, so setUp clears the notices and tearDown clears
 * the price.
 */
package com.tornerel.ads.mediation;

import static com.tornerel.ads.core.Units.idle;
import static com.tornerel.ads.core.Units.idleFor;
import static com.tornerel.ads.core.Units.item;
import static com.tornerel.ads.core.Units.load;
import static com.tornerel.ads.core.Units.single;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.tornerel.ads.core.Units;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.config.AdConfig;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.core.custom.CustomNative;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.core.internal.adapter.Adapter;
import com.tornerel.ads.core.internal.adunit.AdUnit;
import com.tornerel.ads.core.internal.loader.AutoLoader;
import com.tornerel.ads.mediation.helper.AppLovinHelper;
import com.tornerel.ads.mediation.nativead.mediaview.InlineCarouselCardMediaView;
import com.tornerel.ads.mediation.nativead.mediaview.InlineCarouselCardState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppLovinAdsTest {
    private static final String PKG = "com.tornerel.ads.mediation.";
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        TorneRelAds.getDefault().init(activity);
        BiddingKit.getNotices().clear();
    }

    @After
    public void tearDown() {
        // A bid price left set would make later tests' header-bidding items bid.
        BiddingKit.setBidPrice(null);
    }

    @Test
    public void bannersTakeTheLineItemsSizeAndReportShownAndClicked() throws Exception {
        // Each row is {banner_size, width in dp, height in dp}: 0 gives 320 by 50, 4 gives 728 by
        // 90, and 2 gives 300 by 250.
        int[][] sizes = {{0, 320, 50}, {4, 728, 90}, {2, 300, 250}};
        for (int[] size : sizes) {
            Units.Recorder<CustomBanner> recorder = new Units.Recorder<>();
            AdUnit adUnit = Units.unit(1, Units.mode(1, 1), null,
                    item("a", PKG + "banner.AppLovinBanner", 1, "zone_id", "z1").put("banner_size", size[0]));
            // The ad view is a FrameLayout wrapper, and the AppLovinAdView that carries the size
            // and takes clicks is its first child.
            FrameLayout container = (FrameLayout) load(adUnit, recorder, null).getReadyAdapter().getAdView();
            AppLovinAdView adView = (AppLovinAdView) container.getChildAt(0);
            assertEquals(ScreenUtil.dp2px(activity, size[1]), adView.getLayoutParams().width);
            assertEquals(ScreenUtil.dp2px(activity, size[2]), adView.getLayoutParams().height);
            // Shown is reported only once the banner is attached and half a second of looper time
            // has passed.
            activity.setContentView(container);
            idleFor(500);
            adView.performClick();
            idle();
            assertEquals(Arrays.asList("loaded:a", "shown:a", "clicked:a"), recorder.events);
        }
    }

    @Test
    public void interstitialReportsTheVideo() throws Exception {
        Units.Recorder<CustomInterstitial> recorder = new Units.Recorder<>();
        // AppLovin interstitials report video start and completion between shown and closed.
        load(single(2, PKG + "interstitial.AppLovinInterstitial", "zone_id", "z1"), recorder, null)
                .getReadyAdapter().innerShow(activity);
        idle();
        assertEquals(Arrays.asList("loaded:a", "shown:a", "videoStarted:a", "videoCompleted:a", "closed:a"),
                recorder.events);
    }

    @Test
    public void rewardedVideoVerifiedRewardOrFailedReward() throws Exception {
        Units.Recorder<CustomRewardedVideo> recorder = new Units.Recorder<>();
        load(single(3, PKG + "rewardedvideo.AppLovinRewardedVideo", "zone_id", "z1"), recorder, null)
                .getReadyAdapter().innerShow(activity);
        idle();
        // The verified reward of gold and 5 arrives after videoCompleted and before closed.
        assertEquals(Arrays.asList("loaded:a", "shown:a", "videoStarted:a", "videoCompleted:a",
                "rewarded:a:gold:5", "closed:a"), recorder.events);

        Units.Recorder<CustomRewardedVideo> offline = new Units.Recorder<>();
        // This item has no zone_id yet still loads. The network is removed after loading and
        // before showing, so the show ends in rewardFailed with no reward event.
        CustomRewardedVideo ad = load(single(3, PKG + "rewardedvideo.AppLovinRewardedVideo"), offline, null)
                .getReadyAdapter();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ad.innerShow(activity);
        idle();
        assertTrue(offline.events.contains("rewardFailed:a"));
        assertFalse(offline.events.stream().anyMatch(e -> e.startsWith("rewarded")));
    }

    @Test
    public void nativeAndFeedFillTheLayoutWithAMediaCardThatIsRebuiltAndOpensTheClickTarget() throws Exception {
        for (String format : new String[]{"nativead.AppLovinNative", "feedlist.AppLovinFeedList"}) {
            Units.Recorder<Adapter> recorder = new Units.Recorder<>();
            // Type 4 is native and type 5 is feed list. The muted AdConfig makes the media card
            // start in the MUTED state.
            Adapter adapter = load(single(format.startsWith("native") ? 4 : 5, PKG + format), recorder,
                    new AdConfig().setMuted(true)).getReadyAdapter();
            NativeAdLayout layout = GoogleAdsTest.layout(activity);
            // Native adapters fill the layout through innerGetAdView, and feed lists fill it
            // through the first feed's getView.
            View view = adapter instanceof CustomNative ? ((CustomNative) adapter).innerGetAdView(layout)
                    : ((CustomFeedList<?>) adapter).getFeedList().get(0).getView(layout);
            assertTrue(((TextView) layout.getTitle()).getText().toString().startsWith("AppLovin ad "));
            InlineCarouselCardMediaView card = (InlineCarouselCardMediaView) layout.getMediaViewLayout().getChildAt(0);
            assertEquals(InlineCarouselCardState.MuteState.MUTED, card.getCardState().getMuteState());

            activity.setContentView(view);
            idleFor(500);
            assertTrue(recorder.events.contains("shown:a"));
            // Clicking the card's first clickable view starts an ACTION_VIEW activity and reports
            // clicked.
            card.getClickableView().get(0).performClick();
            idle();
            Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertTrue(recorder.events.contains("clicked:a"));

            // The card is set to unmuted and then detached by swapping the content view. On
            // reattach a new card instance is built, and it keeps the UNMUTED state and still
            // opens the click target.
            card.getCardState().setMuteState(InlineCarouselCardState.MuteState.UNMUTED);
            activity.setContentView(new FrameLayout(activity));
            idleFor(500);
            assertTrue(card.isDetached());
            activity.setContentView(view);
            idleFor(500);
            InlineCarouselCardMediaView rebuilt = (InlineCarouselCardMediaView) layout.getMediaViewLayout().getChildAt(0);
            assertNotSame(card, rebuilt);
            assertEquals(InlineCarouselCardState.MuteState.UNMUTED, rebuilt.getCardState().getMuteState());
            rebuilt.getClickableView().get(0).performClick();
            assertEquals(Intent.ACTION_VIEW, shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void headerBiddingLoadsByTheBidsTokenAndNotifiesTheWin() throws Exception {
        // A bid price of 320.0 shows up as an eCPM of 3.2, a factor of 100, which the assertion
        // below checks for each format.
        BiddingKit.setBidPrice(320.0);
        String[][] formats = {{"2", "interstitial.AppLovinInterstitial"}, {"3", "rewardedvideo.AppLovinRewardedVideo"}};
        for (String[] format : formats) {
            BiddingKit.getNotices().clear();
            AdUnit adUnit = Units.unit(Integer.parseInt(format[0]), Units.mode(4, 1), new JSONObject().put("cache_count", 1),
                    item("a", PKG + format[1], 1, "header_bidding", "1"));
            Units.Recorder<Adapter> recorder = new Units.Recorder<>();
            AutoLoader<Adapter> loader = new AutoLoader<>(adUnit, null, adUnit.getLoadMode().getAutoLoadConfig(), recorder);
            loader.startLoad();
            // The bid notice arrives off the main thread, so the looper is polled until the first
            // notice is logged.
            Units.idleUntil(() -> BiddingKit.getNotices().size() == 1);
            assertEquals(3.2f, adUnit.getLineItem("a").getEcpm(), 0f);
            idleFor(6000);
            assertTrue(format[1], recorder.events.contains("loaded:a"));
            // Calling onAdShown directly with a null feed is enough to send the second notice, the
            // display one, after the bidder one.
            loader.onAdShown("a", null);
            Units.idleUntil(() -> BiddingKit.getNotices().size() == 2);
            assertTrue(BiddingKit.getNotices().get(0).startsWith("APPLOVIN_BIDDER:bidder:"));
            assertTrue(BiddingKit.getNotices().get(1).startsWith("APPLOVIN_BIDDER:display:"));
        }
    }

    @Test
    public void withoutTheSdkKeyAdaptersFailAsAnInvalidRequestAndConsentReachesTheSdk() throws Exception {
        // Granted consent must reach AppLovinPrivacySettings. The finally block withdraws it so
        // later tests start without consent.
        TorneRelAds.getDefault().setGdprConsent(true);
        try {
            load(single(2, PKG + "interstitial.AppLovinInterstitial", "zone_id", "z1"), new Units.Recorder<>(), null);
            assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
        } finally {
            TorneRelAds.getDefault().setGdprConsent(false);
        }

        // Removing applovin.sdk.key from the app's manifest metadata makes the interstitial item
        // fail with code 1 and the unit fail with code 0. The rewarded load then leaves no ready
        // adapter.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("applovin.sdk.key");
        Units.Recorder<CustomInterstitial> recorder = new Units.Recorder<>();
        load(single(2, PKG + "interstitial.AppLovinInterstitial", "zone_id", "z1"), recorder, null);
        assertEquals(Arrays.asList("itemFailed:a:1", "failed:0"), recorder.events);
        assertNull(load(single(3, PKG + "rewardedvideo.AppLovinRewardedVideo", "zone_id", "z1"),
                new Units.Recorder<CustomRewardedVideo>(), null).getReadyAdapter());
    }

    @Test
    public void errorCodesMapAsTheHelperSays() {
        // Each pair is {AppLovin code, core code}: -7 and -22 map to 1, -103 to 2, -500 to 4, -300
        // and 204 to 3, and -1 to 0. getLineItemCode keeps the raw AppLovin code.
        int[][] codes = {{-7, 1}, {-22, 1}, {-103, 2}, {-500, 4}, {-300, 3}, {204, 3}, {-1, 0}};
        for (int[] code : codes) {
            assertEquals(code[1], AppLovinHelper.getAdError(code[0]).getCode());
            assertEquals(code[0], AppLovinHelper.getAdError(code[0]).getLineItemCode());
        }
    }
}
