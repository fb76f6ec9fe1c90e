// Stand-in for the Fyber (Inneractive) SDK, which is not to be had here: a plain local replacement
// with only the members the adapters use.
package com.fyber.inneractive.sdk.external;

/** The ids of the app's views that a native ad's assets go into. */
public class InneractiveNativeAdViewBinder {
    public static final int INT_UNDEFINED = -1;

    final int iconViewId;
    final int titleViewId;
    final int contentHostViewId;
    final int descriptionViewId;
    final int actionButtonViewId;

    private InneractiveNativeAdViewBinder(Builder builder) {
        iconViewId = builder.iconViewId;
        titleViewId = builder.titleViewId;
        contentHostViewId = builder.contentHostViewId;
        descriptionViewId = builder.descriptionViewId;
        actionButtonViewId = builder.actionButtonViewId;
    }

    public static class Builder {
        private int iconViewId = INT_UNDEFINED;
        private int titleViewId = INT_UNDEFINED;
        private int contentHostViewId = INT_UNDEFINED;
        private int descriptionViewId = INT_UNDEFINED;
        private int actionButtonViewId = INT_UNDEFINED;

        public Builder setIconViewId(int id) {
            iconViewId = id;
            return this;
        }

        public Builder setTitleViewId(int id) {
            titleViewId = id;
            return this;
        }

        public Builder setContentHostViewId(int id) {
            contentHostViewId = id;
            return this;
        }

        public Builder setDescriptionViewId(int id) {
            descriptionViewId = id;
            return this;
        }

        public Builder setActionButtonViewId(int id) {
            actionButtonViewId = id;
            return this;
        }

        public InneractiveNativeAdViewBinder build() {
            return new InneractiveNativeAdViewBinder(this);
        }
    }
}
