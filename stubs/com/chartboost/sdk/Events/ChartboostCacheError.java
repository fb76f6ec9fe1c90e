// Stand-in for the Chartboost SDK, which is not to be had here: a plain local replacement with only
// the members the adapters use.
package com.chartboost.sdk.Events;

public class ChartboostCacheError {
    public enum Code {
        INTERNAL(0),
        INTERNET_UNAVAILABLE(1),
        NETWORK_FAILURE(5),
        NO_AD_FOUND(6),
        SESSION_NOT_STARTED(7),
        BANNER_DISABLED(36),
        BANNER_VIEW_IS_DETACHED(37);

        private final int errorCode;

        Code(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    public final Code code;

    public ChartboostCacheError(Code code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code.name() + " (" + code.getErrorCode() + ")";
    }
}
