/*
 * Singleton that wraps ad-unit and line-item milestones into event objects with numeric codes and
 * hands them to EventReporter. Unit events carry the unit and, for loads, a duration. Line-item
 * request events carry the request id.
 */
package com.tornerel.ads.core.api.tracker;

import com.tornerel.ads.core.internal.adunit.AdUnit;
import com.tornerel.ads.core.internal.adunit.LineItem;
import com.tornerel.ads.core.internal.tracker.AdRequestInfo;
import com.tornerel.ads.core.internal.tracker.AdUnitEvent;
import com.tornerel.ads.core.internal.tracker.EventReporter;
import com.tornerel.ads.core.internal.tracker.LineItemEvent;

/**
 * Turns the loaders' requests and loads into events for the event server.
 */
public class TorneRelAdsTracker {
    /**
     * Codes in the 100s are ad-unit events; codes in the 200s are line-item events.
     */
    public static final int EVENT_AD_UNIT_REQUEST = 100;
    public static final int EVENT_AD_UNIT_LOADED = 101;
    public static final int EVENT_LINE_ITEM_REQUEST = 200;

    private static final TorneRelAdsTracker INSTANCE = new TorneRelAdsTracker();

    public static TorneRelAdsTracker getInstance() {
        return INSTANCE;
    }

    public void trackAdUnitRequest(AdUnit adUnit) {
        // A request event passes 0 as its duration; only the loaded event carries a measured one.
        EventReporter.reportAdUnitEvent(new AdUnitEvent(EVENT_AD_UNIT_REQUEST, adUnit, 0, null));
    }

    public void trackAdUnitLoaded(AdUnit adUnit, long duration) {
        EventReporter.reportAdUnitEvent(new AdUnitEvent(EVENT_AD_UNIT_LOADED, adUnit, duration, null));
    }

    /**
     * Skipped for a line item whose event tracking is off.
     */
    public void trackAdRequest(LineItem lineItem, AdRequestInfo requestInfo) {
        // The line item's own flag gates the event, so one unit can mix tracked and untracked
        // items.
        if (lineItem.getEventTrackEnabled()) {
            // The request id from AdRequestInfo is attached so this event can be matched with
            // others of the same request.
            EventReporter.reportLineItemEvent(new LineItemEvent(EVENT_LINE_ITEM_REQUEST, lineItem,
                    requestInfo.getRequestId(), 0, null));
        }
    }
}
