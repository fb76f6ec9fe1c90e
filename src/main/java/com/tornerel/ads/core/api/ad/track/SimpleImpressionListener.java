package com.tornerel.ads.core.api.ad.track;

/**
 * The impression listener that InteractionTracker takes.
 */
public class SimpleImpressionListener extends com.tornerel.ads.core.api.ad.interaction.SimpleImpressionListener {
}
