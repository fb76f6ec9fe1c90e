/*
 * Kinds of feed that a feed list can report for one of its ads.
 */
package com.tornerel.ads.core.api.ad.feedlist;

public enum FeedType {
    UNKNOWN,
    LARGE_IMAGE,
    VIDEO
}
