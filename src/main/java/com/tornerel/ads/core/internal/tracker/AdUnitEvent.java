/*
 * Immutable record of one ad unit event: an event id, its ad unit, a duration and an error, all
 * set once in the constructor. The constructor stores what it is given without checks, and the
 * getters return the fields unchanged.
 */
package com.tornerel.ads.core.internal.tracker;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.internal.adunit.AdUnit;

public class AdUnitEvent {
    private final int eventId;
    private final AdUnit adUnit;
    private final long duration;
    private final AdError adError;

    public AdUnitEvent(int eventId, AdUnit adUnit, long duration, AdError adError) {
        this.eventId = eventId;
        this.adUnit = adUnit;
        this.duration = duration;
        this.adError = adError;
    }

    public int getEventId() {
        return eventId;
    }

    public AdUnit getAdUnit() {
        return adUnit;
    }

    public long getDuration() {
        return duration;
    }

    public AdError getAdError() {
        return adError;
    }
}
