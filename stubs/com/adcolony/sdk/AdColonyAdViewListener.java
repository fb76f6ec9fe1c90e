// Stand-in for the AdColony SDK, which is not to be had here: a plain local replacement with only the
// members the adapters use.
package com.adcolony.sdk;

public abstract class AdColonyAdViewListener {
    public void onRequestFilled(AdColonyAdView ad) {
    }

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    public void onOpened(AdColonyAdView ad) {
    }

    public void onClicked(AdColonyAdView ad) {
    }

    public void onLeftApplication(AdColonyAdView ad) {
    }

    public void onClosed(AdColonyAdView ad) {
    }
}
