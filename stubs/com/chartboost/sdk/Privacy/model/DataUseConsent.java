// Stand-in for the Chartboost SDK, which is not to be had here: a plain local replacement with only
// the members the adapters use.
package com.chartboost.sdk.Privacy.model;

/** A consent the app gives under one privacy standard. */
public abstract class DataUseConsent {
    public abstract String getPrivacyStandard();

    public abstract Object getConsent();
}
