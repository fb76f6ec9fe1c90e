// Stand-in for the Facebook Audience Network SDK, which is not to be had here: a plain local
// replacement with only the members the adapters use.
package com.facebook.ads;

import android.content.Context;

import java.util.UUID;

/** Gives the token a bid request carries. */
public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        return "token-" + UUID.randomUUID();
    }
}
