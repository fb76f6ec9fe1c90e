// Stand-in for the Fyber (Inneractive) SDK, which is not to be had here: a plain local replacement
// with only the members the adapters use.
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode {
    CONNECTION_TIMEOUT,
    LOAD_TIMEOUT,
    SDK_INTERNAL_ERROR,
    UNKNOWN_APP_ID,
    INVALID_INPUT,
    NATIVE_ADS_NOT_SUPPORTED_FOR_OS,
    ERROR_CONFIGURATION_MISMATCH,
    SPOT_DISABLED,
    CONNECTION_ERROR,
    SERVER_INTERNAL_ERROR,
    SERVER_INVALID_RESPONSE,
    CANCELLED,
    ERROR_CODE_NATIVE_VIDEO_NOT_SUPPORTED,
    NON_SECURE_CONTENT_DETECTED,
    NO_FILL
}
