package com.tornerel.ads.core.api.tracker.contentinfo;

/**
 * The content of a loaded native ad.
 */
public class NativeData extends AdContentInfo {
}
