package com.tornerel.ads.core.api.ad;

public class RewardedVideoAd {

    /**
     * What a finished rewarded video gives; the label may be null or empty.
     */
    public static class RewardItem {
        private final String label;
        private final int amount;

        public RewardItem(String label, int amount) {
            this.label = label;
            this.amount = amount;
        }

        public String getLabel() {
            return label;
        }

        public int getAmount() {
            return amount;
        }

        @Override
        public String toString() {
            // The amount comes first, as in "5 Coins". A null label prints as "5 null".
            return amount + " " + label;
        }
    }
}
