// Stand-in for the Fyber (Inneractive) SDK, which is not to be had here: a plain local replacement
// with only the members the adapters use.
package com.fyber.inneractive.sdk.external;

/** The user's details a request may carry; none are set here. */
public class InneractiveUserConfig {
}
