// Stand-in for the Google Mobile Ads SDK, which is not to be had here: a plain local
// replacement with only the members the adapters use. 
package com.google.ads.mediation.admob;

/** Names the AdMob network in a request's extras. */
public class AdMobAdapter {
}
