package com.tornerel.ads.core.api.ad.interaction;

/**
 * Hears a watched view become visible or hidden, and its one impression.
 */
public class SimpleImpressionListener {
    /**
     * Every method is empty, so a subclass overrides only the events it needs.
     */
    public void onVisible() {
    }

    public void onHiden() {
    }

    public void onImpression() {
    }
}
