// Stand-in for the Google Mobile Ads SDK, which is not to be had here: a plain local
// replacement with only the members the adapters use. 
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad: once loaded, show() opens it, counts an impression and closes it. */
public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        StandIn.answer(adUnitId, adListener, () -> loaded = true);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // Closes at once here; the SDK waits for the user.
        StandIn.post(() -> {
            adListener.onAdOpened();
            adListener.onAdImpression();
            adListener.onAdClosed();
        });
    }
}
