// Stand-in for the Google Mobile Ads SDK, which is not to be had here: a plain local
// replacement with only the members the adapters use. 
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
