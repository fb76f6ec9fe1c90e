/*
 * Builds a failure record by chaining: a factory fixes the kind, then appendError and innerMessage
 * add detail. The core may also mark the error as ad-unit level and record the time spent.
 * toString prints only the parts that were set.
 */
package com.tornerel.ads.core.api.listener;

import com.tornerel.ads.core.internal.adunit.AdUnit;

/**
 * A load or show failure. The code says its kind (0 internal error, 1 invalid request, 2 network
 * error, 3 no fill, 4 timeout); appendError adds the network's own code and message, and
 * innerMessage the core's reason. Each factory returns a fresh instance.
 */
public class AdError {
    public static final int CODE_INTERNAL_ERROR = 0;
    public static final int CODE_INVALID_REQUEST = 1;
    public static final int CODE_NETWORK_ERROR = 2;
    public static final int CODE_NO_FILL = 3;
    public static final int CODE_TIMEOUT = 4;

    private final int code;
    private final String shortMessage;
    private String innerMessage;
    private int lineItemCode;
    private String lineItemMessage;
    private boolean isAdUnitLevelError;
    private AdUnit adUnit;
    private long adUnitFailedSpentTime;

    private AdError(int code, String shortMessage) {
        this.code = code;
        this.shortMessage = shortMessage;
        // The line-item code starts equal to the kind, so it has a value even when no network code
        // is appended.
        this.lineItemCode = code;
    }

    /**
     * Factories return a new instance on every call because the setters mutate it; a shared one
     * would carry details from one failure into the next.
     */
    public static AdError INTERNAL_ERROR() {
        return new AdError(CODE_INTERNAL_ERROR, "Internal Error");
    }

    public static AdError INVALID_REQUEST() {
        return new AdError(CODE_INVALID_REQUEST, "Invalid Request");
    }

    public static AdError NETWORK_ERROR() {
        return new AdError(CODE_NETWORK_ERROR, "Network Error");
    }

    public static AdError NO_FILL() {
        return new AdError(CODE_NO_FILL, "No Fill");
    }

    public static AdError TIMEOUT() {
        return new AdError(CODE_TIMEOUT, "Timeout");
    }

    public AdError appendError(int lineItemCode) {
        this.lineItemCode = lineItemCode;
        return this;
    }

    public AdError appendError(int lineItemCode, String lineItemMessage) {
        this.lineItemCode = lineItemCode;
        this.lineItemMessage = lineItemMessage;
        return this;
    }

    /**
     * Sets only the message, so the line-item code stays the kind code unless another overload has
     * set it.
     */
    public AdError appendError(String lineItemMessage) {
        this.lineItemMessage = lineItemMessage;
        return this;
    }

    public AdError innerMessage(String innerMessage) {
        this.innerMessage = innerMessage;
        return this;
    }

    public int getCode() {
        return code;
    }

    public String getShortMessage() {
        return shortMessage;
    }

    public String getInnerMessage() {
        return innerMessage;
    }

    public int getLineItemCode() {
        return lineItemCode;
    }

    public String getLineItemMessage() {
        return lineItemMessage;
    }

    /**
     * Stores the flag and the unit together; a later call overwrites both.
     */
    public void setIsAdUnitLevelError(boolean isAdUnitLevelError, AdUnit adUnit) {
        this.isAdUnitLevelError = isAdUnitLevelError;
        this.adUnit = adUnit;
    }

    public void setAdUnitFailedSpentTime(long adUnitFailedSpentTime) {
        this.adUnitFailedSpentTime = adUnitFailedSpentTime;
    }

    @Override
    public String toString() {
        // The line-item part appears only when a message was appended. NO_FILL().appendError(204,
        // "none").innerMessage("x") prints "code: 3, No Fill, 204 none, x", while appendError(204)
        // alone adds nothing.
        return "code: " + code + ", " + shortMessage
                + (lineItemMessage != null ? ", " + lineItemCode + " " + lineItemMessage : "")
                + (innerMessage != null ? ", " + innerMessage : "");
    }
}
