// Stand-in for the AppLovin SDK, which is not to be had here: a plain local replacement with only
// the members the adapters use.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
