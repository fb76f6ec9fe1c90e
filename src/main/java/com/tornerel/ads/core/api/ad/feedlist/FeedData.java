package com.tornerel.ads.core.api.ad.feedlist;

import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;

/**
 * The content of one feed.
 */
public class FeedData extends AdContentInfo {
}
