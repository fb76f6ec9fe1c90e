// Stand-in for the Facebook Audience Network SDK, which is not to be had here: a plain local
// replacement with only the members the adapters use.
package com.facebook.ads;

/** A loaded or loading ad, as callbacks name it. */
public interface Ad {
}
