/*
 * Runs the SDK once inside a Robolectric Activity. It initializes TorneRelAds, then builds an
 * interstitial ad unit and later a rewarded-video unit from inline JSON. Each unit is loaded with
 * a SequentialLoader, the adapter it reports ready is shown, and every listener event is printed.
 * The main looper is drained after each load and each show, so work posted there by one step runs
 * before the next step begins.
 */
package com.tornerel.ads.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.core.internal.adunit.AdUnit;
import com.tornerel.ads.core.internal.loader.AdLoadListener;
import com.tornerel.ads.core.internal.loader.SequentialLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host app's part, run under Robolectric: set the SDK up in an Activity, load an ad unit of
 * two AdMob line items with a SequentialLoader, show the interstitial and then a rewarded video,
 * and print every event heard. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    /**
     * Builds ad-unit JSON with two line items that share a network class and priority 1: the first
     * at eCPM 2.0 and the second at 1.0, each with its own adunit_id. For adType 2 it yields ad_id
     * "example-2", and the network class is the format appended to "com.tornerel.ads.mediation.".
     * The reward fields are the same for every unit built here.
     */
    static String adUnitJson(int adType, String format) {
        return "{\"ad_property\":{\"ad_name\":\"example " + format + "\",\"ad_id\":\"example-" + adType + "\","
                + "\"ad_type\":" + adType + ",\"mediation\":{\"load_mode\":1},"
                + "\"segment\":{\"id\":\"all\"},\"ad_reward_item\":\"Coins\",\"ad_reward_num\":5},"
                + "\"mediations\":["
                + "{\"id\":\"first\",\"name\":\"AdMob empty unit\",\"priority\":1,\"ecpm\":\"2.0\",\"network\":{\"id\":3,"
                + "\"class\":\"com.tornerel.ads.mediation." + format + "\",\"param\":{\"adunit_id\":\"\"}}},"
                + "{\"id\":\"second\",\"name\":\"AdMob\",\"priority\":1,\"ecpm\":\"1.0\",\"network\":{\"id\":3,"
                + "\"class\":\"com.tornerel.ads.mediation." + format + "\",\"param\":{\"adunit_id\":\"ca-app-pub-0/1\"}}}]}";
    }

    /**
     * Returns a listener that prefixes every event with the given name. The reward line relies on
     * RewardItem.toString, so an item of amount 5 and label "Coins" prints "rewarded video:
     * rewarded 5 Coins".
     */
    static <T> AdLoadListener<T> printer(String name) {
        return new AdLoadListener<T>() {
            @Override
            public void onAdLoaded(String itemId) {
                System.out.println(name + ": loaded by line item " + itemId);
            }

            @Override
            public void onAdFailedToLoad(String itemId, AdError error) {
                // AdError.toString gives, for example, "code: 3, No Fill", followed by the network
                // code and message when a message was appended.
                System.out.println(name + ": failed to load, " + error);
            }

            @Override
            public void onAdShown(String itemId, Feed feed) {
                System.out.println(name + ": shown");
            }

            @Override
            public void onAdClicked(String itemId, Feed feed) {
                System.out.println(name + ": clicked");
            }

            @Override
            public void onAdClosed(String itemId) {
                System.out.println(name + ": closed");
            }

            @Override
            public void onVideoStarted(String itemId) {
                System.out.println(name + ": video started");
            }

            @Override
            public void onVideoCompleted(String itemId) {
                System.out.println(name + ": video completed");
            }

            @Override
            public void onRewarded(String itemId, RewardedVideoAd.RewardItem rewardItem) {
                System.out.println(name + ": rewarded " + rewardItem);
            }
        };
    }

    /**
     * Runs every task queued on the Robolectric main looper, so callbacks posted there during a
     * load or a show are delivered before the next step.
     */
    static void runMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        // setup and visible take the Activity through its start-up calls and attach its window, so
        // it can host a shown ad.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        TorneRelAds.getDefault().init(activity);

        SequentialLoader<CustomInterstitial> interstitials = new SequentialLoader<>(
                AdUnit.fromJson(new JSONObject(adUnitJson(2, "interstitial.AdMobInterstitial"))), null,
                printer("interstitial"));
        interstitials.startLoad();
        runMainLooper();
        interstitials.getReadyAdapter().innerShow(activity);
        runMainLooper();

        SequentialLoader<CustomRewardedVideo> rewardedVideos = new SequentialLoader<>(
                AdUnit.fromJson(new JSONObject(adUnitJson(3, "rewardedvideo.AdMobRewardedVideo"))), null,
                printer("rewarded video"));
        rewardedVideos.startLoad();
        runMainLooper();
        rewardedVideos.getReadyAdapter().innerShow(activity);
        runMainLooper();
    }
}
