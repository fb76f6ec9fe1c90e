// Stand-in for the Fyber (Inneractive) SDK, which is not to be had here: a plain local replacement
// with only the members the adapters use.
package com.fyber.inneractive.sdk.external;

public interface VideoContentListener {
    void onProgress(int totalDuration, int position);

    void onCompleted();

    void onPlayerError();
}
