/*
 * Adapts the Fyber Inneractive ad spot API to the CustomBanner contract. The constructor wires a
 * spot with a view unit controller and a video content controller. It also prepares one reusable
 * request from the spot id in server extras. loadAd applies GDPR consent and sends that request.
 * On success, the listener attaches event forwarding to the selected controller, binds the ad into
 * a FrameLayout container the first time, and reports the load. getAdView returns that container,
 * so it is null until the first successful request.
 */
package com.tornerel.ads.mediation.banner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.external.InneractiveAdViewVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.InneractiveUserConfig;
import com.fyber.inneractive.sdk.external.VideoContentListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.mediation.helper.FyberHelper;

public class FyberBanner extends CustomBanner {
    private InneractiveAdSpot mSpot;
    /**
     * Built once in the constructor and sent again by every loadAd call.
     */
    private InneractiveAdRequest mRequest;
    private FrameLayout mContainer;

    public FyberBanner(final Context context, ILineItem lineItem) {
        super(context, lineItem);
        FyberHelper.init(context, lineItem.getServerExtras());
        mSpot = InneractiveAdSpotManager.get().createSpot();
        InneractiveAdViewUnitController controller = new InneractiveAdViewUnitController();
        mSpot.addUnitController(controller);

        // Video progress is logged as total duration and current position in milliseconds. None of
        // the video callbacks reach the ad listener.
        InneractiveAdViewVideoContentController contentController = new InneractiveAdViewVideoContentController();
        controller.addContentController(contentController);
        contentController.setEventsListener(new VideoContentListener() {
            @Override
            public void onProgress(int totalDurationMillis, int positionMillis) {
                LogUtil.d(TAG, "onProgress, total time = " + totalDurationMillis + ", position = " + positionMillis);
            }

            @Override
            public void onCompleted() {
                LogUtil.d(TAG, "onCompleted");
            }

            @Override
            public void onPlayerError() {
                LogUtil.e(TAG, "onPlayerError");
            }
        });

        mRequest = new InneractiveAdRequest(FyberHelper.getSpotId(lineItem.getServerExtras()));
        // A new InneractiveUserConfig with no fields set is attached as the user parameters.
        mRequest.setUserParams(new InneractiveUserConfig());
        mSpot.setRequestListener(new InneractiveAdSpot.RequestListener() {
            @Override
            public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
                LogUtil.d(TAG, "onInneractiveSuccessfulAdRequest");
                // The cast relies on the only unit controller added in the constructor being a
                // view controller.
                InneractiveAdViewUnitController controller = (InneractiveAdViewUnitController) mSpot.getSelectedUnitController();
                // Impression becomes onAdShown, click becomes onAdClicked, and closing the
                // internal browser becomes onAdClosed. The other events, including the error
                // state, are only logged.
                controller.setEventsListener(new InneractiveAdViewEventsListener() {
                    @Override
                    public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
                        LogUtil.d(TAG, "onAdImpression");
                        getAdListener().onAdShown();
                    }

                    @Override
                    public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
                        LogUtil.d(TAG, "onAdClicked");
                        getAdListener().onAdClicked();
                    }

                    @Override
                    public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
                        LogUtil.d(TAG, "onAdWillCloseInternalBrowser");
                        getAdListener().onAdClosed();
                    }

                    @Override
                    public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
                        LogUtil.d(TAG, "onAdWillOpenExternalApp");
                    }

                    @Override
                    public void onAdExpanded(InneractiveAdSpot inneractiveAdSpot) {
                        LogUtil.d(TAG, "onAdExpanded");
                    }

                    @Override
                    public void onAdResized(InneractiveAdSpot inneractiveAdSpot) {
                        LogUtil.d(TAG, "onAdResized");
                    }

                    @Override
                    public void onAdCollapsed(InneractiveAdSpot inneractiveAdSpot) {
                        LogUtil.d(TAG, "onAdCollapsed");
                    }

                    @Override
                    public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
                        LogUtil.e(TAG, "onAdEnteredErrorState: " + (adDisplayError != null ? adDisplayError.getMessage() : ""));
                    }
                });
                // bindView runs only when the container is first created. Later successful
                // requests on the same instance skip it and reuse the container.
                if (mContainer == null) {
                    mContainer = new FrameLayout(context);
                    controller.bindView(mContainer);
                }
                // onAdLoaded is reported only after the container exists, so getAdView is not null
                // once the host hears of a load.
                getAdListener().onAdLoaded();
            }

            @Override
            public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
                LogUtil.e(TAG, "onInneractiveFailedAdRequest: " + inneractiveErrorCode.toString());
                getAdListener().onAdFailedToLoad(FyberHelper.getAdError(inneractiveErrorCode));
            }
        });
    }

    @Override
    protected void loadAd() {
        // Runs on every load, just before the request, rather than once in the constructor.
        FyberHelper.setGdprConsent();
        mSpot.requestAd(mRequest);
    }

    @Override
    protected boolean isReady() {
        // Readiness comes from the spot itself, not from whether the container was bound.
        return mSpot.isReady();
    }

    @Override
    public View getAdView() {
        return mContainer;
    }

    @Override
    protected void destroy() {
        mSpot.destroy();
    }

    @Override
    public String getMediationVersion() {
        return "7.2.1.2";
    }
}
