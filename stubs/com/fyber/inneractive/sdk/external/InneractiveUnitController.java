// Stand-in for the Fyber (Inneractive) SDK, which is not to be had here: a plain local replacement
// with only the members the adapters use.
package com.fyber.inneractive.sdk.external;

/** What a spot shows its ad through. */
public interface InneractiveUnitController {
    class AdDisplayError extends Exception {
        public AdDisplayError(String message) {
            super(message);
        }
    }

    /** Told which spot it belongs to when it is added. */
    void setAdSpot(InneractiveAdSpot spot);
}
