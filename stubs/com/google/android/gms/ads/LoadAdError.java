// Stand-in for the Google Mobile Ads SDK, which is not to be had here: a plain local
// replacement with only the members the adapters use. 
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain, AdError cause) {
        super(code, message, domain, cause);
    }

    /** The invalid-request error a load without an ad unit id gets. */
    static LoadAdError invalidRequest() {
        return new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Missing ad unit id", "com.google.android.gms.ads", null);
    }
}
