/*
 * Wraps an Inneractive fullscreen ad spot in the CustomInterstitial contract. Each loadAd applies
 * GDPR consent and rebuilds the spot, request and listeners in initSpot before it requests an ad.
 * On success the request listener takes the selected fullscreen unit controller, wires its events
 * to the host ad listener, attaches the video controller and only then reports the load. show
 * needs that controller, so it works only after a successful request, and isReady and destroy act
 * on the spot from the latest load.
 */
package com.tornerel.ads.mediation.interstitial;

import android.content.Context;

import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.InneractiveUserConfig;
import com.fyber.inneractive.sdk.external.VideoContentListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.mediation.helper.FyberHelper;

public class FyberInterstitial extends CustomInterstitial {
    //上下文
    private Context mContext;
    //源ID
    private ILineItem mLineItem;

    private InneractiveAdSpot mSpot;
    private InneractiveFullscreenUnitController mController;
    private InneractiveAdRequest mRequest;

    public FyberInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // The SDK helper is set up with the line item's server extras when the adapter is built,
        // before any load.
        FyberHelper.init(context, lineItem.getServerExtras());
        mContext = context;
        mLineItem = lineItem;
    }


    //初始化
    private void initSpot() {
        // Each call makes a new spot and stores it in mSpot, replacing the spot from the previous
        // load.
        mSpot = InneractiveAdSpotManager.get().createSpot();
        InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
        mSpot.addUnitController(controller);

        // The video content controller is made here but attached to the unit controller only after
        // a successful request; its listener only logs progress, completion and player errors.
        InneractiveFullscreenVideoContentController videoContentController = new InneractiveFullscreenVideoContentController();
        videoContentController.setEventsListener(new VideoContentListener() {
            //VideoContentListener进度跟踪
            @Override
            public void onProgress(int totalDurationMillis, int positionMillis) {
                LogUtil.i(TAG, "onProgress, total time = " + totalDurationMillis + ", position = " + positionMillis);
            }

            //VideoContentListener完成
            @Override
            public void onCompleted() {
                LogUtil.i(TAG, "onCompleted");
            }

            //VideoContentListener播放器错误
            @Override
            public void onPlayerError() {
                LogUtil.i(TAG, "onPlayerError");
            }
        });

        //InneractiveAdRequest请求实例化
        mRequest = new InneractiveAdRequest(FyberHelper.getSpotId(mLineItem.getServerExtras()));
        mRequest.setUserParams(new InneractiveUserConfig());
        mSpot.setRequestListener(new InneractiveAdSpot.RequestListener() {
            //InneractiveAdSpot请求成功
            @Override
            public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
                LogUtil.d(TAG, "onInneractiveSuccessfulAdRequest");
                // The cast holds because initSpot adds a fullscreen unit controller to the spot.
                mController = (InneractiveFullscreenUnitController) mSpot.getSelectedUnitController();
                //InneractiveAdSpot.初始化InneractiveFullscreenAdEventsListener.
                mController.setEventsListener(new InneractiveFullscreenAdEventsListener() {
                    @Override
                    public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
                        LogUtil.d(TAG, "onAdImpression");
                        getAdListener().onAdShown();
                    }

                    @Override
                    public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
                        LogUtil.d(TAG, "onAdClicked");
                        getAdListener().onAdClicked();//广告点击
                    }

                    @Override
                    public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
                        LogUtil.d(TAG, "onAdWillOpenExternalApp");
                    }

                    @Override
                    public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
                        LogUtil.d(TAG, "onAdWillCloseInternalBrowser");
                    }

                    //InneractiveAdSpot.关闭
                    @Override
                    public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
                        LogUtil.d(TAG, "onAdDismissed");
                        getAdListener().onAdClosed();
                    }

                    //InneractiveAdSpot.错误信息记载
                    @Override
                    public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
                        // A display error reaches the host as a close, the same event as a normal
                        // dismissal; a null error logs an empty message.
                        LogUtil.e(TAG, "onAdEnteredErrorState: " + (adDisplayError != null ? adDisplayError.getMessage() : ""));
                        getAdListener().onAdClosed();
                    }
                });
                // Listeners and the content controller are attached before onAdLoaded, so a show
                // started from the load callback already has them in place.
                mController.addContentController(videoContentController);
                getAdListener().onAdLoaded();//广告加载完成
            }

            //InneractiveAdSpot请求完成获取数据失败
            @Override
            public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
                LogUtil.e(TAG, "onInneractiveFailedAdRequest: " + inneractiveErrorCode.toString());
                // FyberHelper turns the SDK error code into the host's error type.
                getAdListener().onAdFailedToLoad(FyberHelper.getAdError(inneractiveErrorCode));
            }
        });
    }

    @Override
    protected boolean isReady() {
        return mSpot.isReady();
    }

    @Override
    protected void loadAd() {
        FyberHelper.setGdprConsent();
        initSpot();
        // The request runs asynchronously and its result arrives through the request listener set
        // in initSpot.
        mSpot.requestAd(mRequest);
    }

    @Override
    protected void show() {
        // mController is set only in the success callback, so showing needs an earlier successful
        // load; the ad is shown with the constructor's context.
        mController.show(mContext);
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
