/*
 * A bid result that can only be built through its Builder; an eCPM that was never set reads as 0.
 */
package com.tornerel.ads.core.api.listener;

/**
 * A bid's answer; the eCPM is in currency units.
 */
public class HeaderBiddingResponse {
    private double ecpm;

    private HeaderBiddingResponse() {
    }

    public static Builder Builder() {
        return new Builder();
    }

    public double getECPM() {
        return ecpm;
    }

    public static class Builder {
        private final HeaderBiddingResponse response = new HeaderBiddingResponse();

        public Builder setECPM(double ecpm) {
            response.ecpm = ecpm;
            return this;
        }

        public HeaderBiddingResponse build() {
            // Returns the builder's single instance, so calling setECPM after build also changes
            // the built response.
            return response;
        }
    }
}
