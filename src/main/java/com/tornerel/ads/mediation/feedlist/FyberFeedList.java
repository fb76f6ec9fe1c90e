/*
 * Exposes a single Fyber InneractiveAdSpot as a one-entry feed list. The constructor initializes
 * the SDK from the server extras and creates the spot. It attaches a native unit controller that
 * carries a video content controller used only for logging. It also builds one native request that
 * is reused by every load. loadAd sets GDPR consent and then sends that request, and the spot's
 * request listener forwards success or failure to the feed listener. getFeedList wraps the spot in
 * a fresh Feed stored in mFeed. The impression and click callbacks installed in getView report
 * against that Feed.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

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
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.mediation.helper.FyberHelper;
import com.tornerel.ads.mediation.helper.FyberNativeHelper;

import java.util.ArrayList;
import java.util.List;

public class FyberFeedList extends CustomFeedList<InneractiveAdSpot> {

  /**
   * Created in the constructor; the same spot is the request target, the readiness source and the
   * payload of the only feed.
   */
  private InneractiveAdSpot mSpot;
  private InneractiveAdRequestWithNative mRequest;
  /**
   * Set only by getFeedList; impression and click events installed in getView report this Feed, so
   * they carry null until getFeedList has run.
   */
  private Feed<InneractiveAdSpot> mFeed;

  public FyberFeedList(Context context, ILineItem lineItem) {
    super(context, lineItem);
    FyberHelper.init(context, lineItem.getServerExtras());
    mSpot = InneractiveAdSpotManager.get().createSpot();

    InneractiveNativeAdUnitController controller = new InneractiveNativeAdUnitController();

    // The native controller is registered on the spot; the video content controller added to it
    // below only logs progress, completion and player errors.
    mSpot.addUnitController(controller);
    InneractiveAdViewVideoContentController videoContentController = new InneractiveAdViewVideoContentController();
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

    controller.addContentController(videoContentController);

    // The spot id comes from the line item's server extras, and the request object is kept so
    // every loadAd reuses it.
    mRequest = new InneractiveAdRequestWithNative(FyberHelper.getSpotId(lineItem.getServerExtras()));
    // Title, icon and description are required while the call to action is optional; the main
    // asset must be at least 300x250 and the icon at least 30x30.
    mRequest.setTitleAssetMode(InneractiveAdRequestWithNative.NativeAssetMode.REQUIRED)
        .setActionAssetMode(InneractiveAdRequestWithNative.NativeAssetMode.OPTIONAL)
        .setIconAssetMode(InneractiveAdRequestWithNative.NativeAssetMode.REQUIRED)
        .setDescriptionAssetMode(InneractiveAdRequestWithNative.NativeAssetMode.REQUIRED).setMainAssetMinSize(300, 250)
        .setIconMinSize(30, 30).setMode(InneractiveAdRequestWithNative.Mode.NATIVE_AD_ALL);

    mRequest.setUserParams(new InneractiveUserConfig());

    mSpot.setRequestListener(new InneractiveAdSpot.RequestListener() {
      @Override
      public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
        LogUtil.d(TAG, "onInneractiveSuccessfulAdRequest");
        // Success only reports that the load finished; readiness is checked separately through the
        // spot in isReady.
        getFeedAdListener().onAdLoaded();
      }

      @Override
      public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode) {
        LogUtil.d(TAG, "onInneractiveFailedAdRequest: " + errorCode.toString());
        getFeedAdListener().onAdFailedToLoad(FyberHelper.getAdError(errorCode));
      }
    });
  }

  @Override
  protected void loadAd() {
    // Consent is applied right before each requestAd call, so it runs on every load and not just
    // once at construction.
    FyberHelper.setGdprConsent();
    mSpot.requestAd(mRequest);
  }

  @Override
  public boolean isReady() {
    // Readiness is delegated to the spot itself, not to whether the success callback has fired.
    return mSpot.isReady();
  }

  @Override
  public List<Feed<InneractiveAdSpot>> getFeedList() {
    List<Feed<InneractiveAdSpot>> list = new ArrayList<>();
    // Every call replaces mFeed with a new Feed around the same spot, so events go to the Feed
    // from the latest call; the list always has exactly one element.
    mFeed = new Feed<>(this, mSpot);
    list.add(mFeed);
    return list;
  }

  @Override
  protected View getView(@NonNull InneractiveAdSpot inneractiveAdSpot, FeedType feedType, NativeAdLayout adLayout) {
    // The helper fills the layout and registers this listener; only impressions and clicks reach
    // the feed listener, and the other events are only logged.
    FyberNativeHelper.fillNativeAdLayout(TAG, adLayout, inneractiveAdSpot, new InneractiveNativeAdEventsListener() {
      @Override
      public void onAdImpression(InneractiveAdSpot adSpot) {
        LogUtil.d(TAG, "onAdImpression");
        getFeedAdListener().onAdShown(mFeed);
      }

      @Override
      public void onAdClicked(InneractiveAdSpot adSpot) {
        LogUtil.d(TAG, "onAdClicked");
        getFeedAdListener().onAdClicked(mFeed);
      }

      @Override
      public void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot) {
        LogUtil.d(TAG, "onAdWillCloseInternalBrowser");
      }

      @Override
      public void onAdWillOpenExternalApp(InneractiveAdSpot adSpot) {
        LogUtil.d(TAG, "onAdWillOpenExternalApp");
      }

      @Override
      public void onAdEnteredErrorState(InneractiveAdSpot adSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
        LogUtil.d(TAG, "onAdEnteredErrorState");
      }

      @Override
      public void onAdExpanded(InneractiveAdSpot adSpot) {
        LogUtil.d(TAG, "onAdExpanded");
      }

      @Override
      public void onAdCollapsed(InneractiveAdSpot adSpot) {
        LogUtil.d(TAG, "onAdCollapsed");
      }
    });
    // The returned view is the layout's root view, not a value produced by the helper.
    return adLayout.getRootLayout();
  }

  @Override
  protected void destroy() {
    // Destroys the spot, which is the only SDK object this class creates per instance.
    mSpot.destroy();
  }

  @Override
  public String getMediationVersion() {
    // Fixed version string that this adapter reports for its mediation.
    return "7.2.1.2";
  }
}
