package com.tornerel.ads.core.internal.tracker;

import java.util.UUID;

/**
 * One request of a line item, with its id sent as "req".
 */
public class AdRequestInfo {
    /**
     * A new random id for each instance, so each request built gets its own.
     */
    private final String requestId = UUID.randomUUID().toString();

    public String getRequestId() {
        return requestId;
    }
}
