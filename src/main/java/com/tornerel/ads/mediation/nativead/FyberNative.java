/*
 * Wraps a Fyber Inneractive native ad spot in the CustomNative contract that the mediation layer
 * drives. The constructor does all the setup. It initialises the SDK from the line item's server
 * extras and creates the spot. It chains a native unit controller and a video content controller
 * onto the spot, builds the native request, and hooks up a request listener that turns fetch
 * results into load callbacks. loadAd then only sets consent and sends the prepared request.
 * getAdView binds the fetched ad into the caller's layout and forwards impressions and clicks. The
 * single mSpot is shared by every later call until destroy releases it.
 */
package com.tornerel.ads.mediation.nativead;

import android.content.Context;
import android.view.View;

import com.fyber.inneractive.sdk.external.InneractiveAdRequestWithNative;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveNativeAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveNativeAdUnitController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.InneractiveUserConfig;
import com.fyber.inneractive.sdk.external.VideoContentListener;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomNative;
import com.tornerel.ads.mediation.helper.FyberHelper;
import com.tornerel.ads.mediation.helper.FyberNativeHelper;

public class FyberNative extends CustomNative {
    /**
     * Created once in the constructor and never replaced; readiness, rendering and teardown all go
     * through it.
     */
    private InneractiveAdSpot mSpot;
    /**
     * Fully configured in the constructor, so each loadAd call sends this same request object
     * again.
     */
    private InneractiveAdRequestWithNative mRequest;

    public FyberNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // Initialisation runs before the spot is created so the SDK is set up from this line
        // item's extras first.
        FyberHelper.init(context, lineItem.getServerExtras());
        mSpot = InneractiveAdSpotManager.get().createSpot();
        InneractiveNativeAdUnitController unitController = new InneractiveNativeAdUnitController();
        // The unit controller must be attached to the spot, and the video controller to the unit
        // controller, for the native unit to handle video content.
        mSpot.addUnitController(unitController);
        InneractiveAdViewVideoContentController videoContentController = new InneractiveAdViewVideoContentController();
        // Video events are only logged here; progress, completion and player errors never reach
        // the ad listener.
        videoContentController.setEventsListener(new VideoContentListener() {

            @Override
            public void onProgress(int totalDurationMillis, int positionMillis) {
                LogUtil.i(TAG, "onProgress, total time = " + totalDurationMillis + ", position = " + positionMillis);
            }

            @Override
            public void onCompleted() {
                LogUtil.i(TAG, "onCompleted");
            }

            @Override
            public void onPlayerError() {
                LogUtil.e(TAG, "onPlayerError");
            }
        });
        unitController.addContentController(videoContentController);
        // Create a new request with the given spot
        mRequest = new InneractiveAdRequestWithNative(FyberHelper.getSpotId(lineItem.getServerExtras()));
        // Title, icon and description are required assets and the call to action is optional. The
        // main asset must be at least 300x250 and the icon at least 30x30.
        mRequest
                .setTitleAssetMode(InneractiveAdRequestWithNative.NativeAssetMode.REQUIRED)
                .setActionAssetMode(InneractiveAdRequestWithNative.NativeAssetMode.OPTIONAL)
                .setIconAssetMode(InneractiveAdRequestWithNative.NativeAssetMode.REQUIRED)
                .setDescriptionAssetMode(InneractiveAdRequestWithNative.NativeAssetMode.REQUIRED)
                .setMainAssetMinSize(300, 250)
                .setIconMinSize(30, 30)
                .setMode(InneractiveAdRequestWithNative.Mode.NATIVE_AD_ALL);
        mRequest.setUserParams(new InneractiveUserConfig());

        // Set the listener which will be notified for fetch events
        mSpot.setRequestListener(new InneractiveAdSpot.RequestListener() {

            @Override
            public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
                LogUtil.d(TAG, "onInneractiveSuccessfulAdRequest");
                getAdListener().onAdLoaded();
            }

            @Override
            public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode inneractiveErrorCode) {
                LogUtil.d(TAG, "onInneractiveFailedAdRequest: " + inneractiveErrorCode.toString());
                getAdListener().onAdFailedToLoad(FyberHelper.getAdError(inneractiveErrorCode));
            }
        });
    }

    @Override
    protected void loadAd() {
        // Consent is applied just before each request, so a change between loads takes effect on
        // the next request.
        FyberHelper.setGdprConsent();
        // Send the request
        mSpot.requestAd(mRequest);
    }

    @Override
    public boolean isReady() {
        // Readiness comes only from the spot; this class keeps no loaded flag of its own.
        return mSpot.isReady();
    }

    @Override
    protected View getAdView(NativeAdLayout nativeAdLayout) {
        // FyberNativeHelper fills the layout from the spot. Of these events only impression and
        // click reach the ad listener; display errors, expand, collapse and browser or app
        // switches are only logged.
        FyberNativeHelper.fillNativeAdLayout(TAG, nativeAdLayout, mSpot, new InneractiveNativeAdEventsListener() {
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
            }

            @Override
            public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
                LogUtil.d(TAG, "onAdWillOpenExternalApp");
            }

            @Override
            public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
                LogUtil.d(TAG, "onAdEnteredErrorState");
            }

            @Override
            public void onAdExpanded(InneractiveAdSpot inneractiveAdSpot) {
                LogUtil.d(TAG, "onAdExpanded");
            }

            @Override
            public void onAdCollapsed(InneractiveAdSpot inneractiveAdSpot) {
                LogUtil.d(TAG, "onAdCollapsed");
            }
        });
        // The view returned is the root of the layout passed in, filled in place; no new view is
        // created.
        return nativeAdLayout.getRootLayout();
    }

    @Override
    protected void destroy() {
        mSpot.destroy();
    }

    @Override
    public String getMediationVersion() {
        // A fixed adapter version string is reported to the mediation layer.
        return "7.2.1.2";
    }
}
