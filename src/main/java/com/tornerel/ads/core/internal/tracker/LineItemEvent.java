/*
 * Immutable record of one event about a line item: an event id, the line item, the request id, a
 * duration and an optional error, set once in the constructor and only read back afterwards.
 */
package com.tornerel.ads.core.internal.tracker;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.internal.adunit.LineItem;

public class LineItemEvent {
    private final int eventId;
    private final LineItem lineItem;
    private final String requestId;
    private final long duration;
    private final AdError adError;

    /**
     * Nothing is checked here; null values are kept as given.
     */
    public LineItemEvent(int eventId, LineItem lineItem, String requestId, long duration, AdError adError) {
        this.eventId = eventId;
        this.lineItem = lineItem;
        this.requestId = requestId;
        this.duration = duration;
        this.adError = adError;
    }

    public int getEventId() {
        return eventId;
    }

    public LineItem getLineItem() {
        return lineItem;
    }

    public String getRequestId() {
        return requestId;
    }

    public long getDuration() {
        return duration;
    }

    public AdError getAdError() {
        return adError;
    }
}
