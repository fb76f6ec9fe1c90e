// Stand-in for the Fyber (Inneractive) SDK, which is not to be had here: a plain local replacement
// with only the members the adapters use.
package com.fyber.inneractive.sdk.external;

/** Plays a unit's video content. */
public interface InneractiveContentController {
    void setEventsListener(VideoContentListener listener);
}
