// Stand-in for the Facebook Audience Network SDK, which is not to be had here: a plain local
// replacement with only the members the adapters use.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
