/*
 * Checks InteractionChecker and InteractionTracker on one ad view and its child. Nothing is heard
 * while the view is detached. Attaching it yields visibility and a single impression, and hiding
 * and showing it again yields hidden and visible with no second impression. Clicks on each tracked
 * view are reported.
 */
package com.tornerel.ads.core;

import static com.tornerel.ads.core.Units.idleFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tornerel.ads.core.api.ad.interaction.InteractionChecker;
import com.tornerel.ads.core.api.ad.track.InteractionTracker;
import com.tornerel.ads.core.api.ad.track.SimpleImpressionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InteractionTest {

    @Test
    public void visibleImpressionOnceHiddenAndClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        FrameLayout adView = new FrameLayout(activity);
        View button = new View(activity);
        adView.addView(button, new ViewGroup.LayoutParams(50, 50));

        List<String> heard = new ArrayList<>();
        // This listener type comes from the interaction package and is fully qualified because the
        // tracker below uses the track package's SimpleImpressionListener of the same simple name.
        new InteractionChecker(activity).checkImpression(adView,
                new com.tornerel.ads.core.api.ad.interaction.SimpleImpressionListener() {
                    @Override
                    public void onVisible() {
                        heard.add("visible");
                    }

                    @Override
                    public void onHiden() {
                        heard.add("hidden");
                    }

                    @Override
                    public void onImpression() {
                        heard.add("impression");
                    }
                });
        InteractionTracker tracker = new InteractionTracker();
        tracker.trackImpression(adView, new SimpleImpressionListener() {
            @Override
            public void onImpression() {
                heard.add("tracked");
            }
        });
        tracker.trackClick(Arrays.asList(adView, button), v -> heard.add("click"));

        // The ad view is not yet in the window, so a second of looper time must produce no events
        // at all.
        idleFor(1000);
        assertEquals(new ArrayList<>(), heard);

        // Once attached at 300 by 100, the checker reports visible and then impression, and the
        // tracker adds its own impression after them.
        root.addView(adView, new ViewGroup.LayoutParams(300, 100));
        idleFor(1000);
        assertEquals(Arrays.asList("visible", "impression", "tracked"), heard);

        // A second hidden and a second shown add "hidden" and "visible" only, which shows that
        // impressions are not repeated on re-show.
        adView.setVisibility(View.GONE);
        idleFor(1000);
        adView.setVisibility(View.VISIBLE);
        idleFor(1000);
        assertEquals(Arrays.asList("visible", "impression", "tracked", "hidden", "visible"), heard);

        // The list held 5 entries, and two clicks bring it to 7, so the button and its parent each
        // report their own click.
        button.performClick();
        adView.performClick();
        assertEquals(7, heard.size());
        assertEquals("click", heard.get(6));
    }
}
