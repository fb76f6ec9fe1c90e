package com.tornerel.ads.core.internal.adapter;

import android.content.Context;

import com.tornerel.ads.core.api.ad.config.AdConfig;
import com.tornerel.ads.core.api.ad.lifecycle.LifecycleListener;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.HeaderBiddingListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;
import com.tornerel.ads.core.internal.loader.AdLoader;

/**
 * One line item's ad through one network. A loader makes it from the line item's class name and
 * drives it through the inner… methods; what the adapter reports through its listeners reaches
 * that loader, keyed by the line item id.
 */
public abstract class Adapter {
    protected String TAG;
    private final ILineItem lineItem;
    private final AdapterStatus status = new AdapterStatus();
    private final AdEventForwarder forwarder;
    /**
     * Per thread, since the constructor runs before setAdConfig can be called. A loader sets it
     * just around the reflective construction.
     */
    private static final ThreadLocal<AdConfig> creatingAdConfig = new ThreadLocal<>();
    private AdConfig adConfig = new AdConfig();

    protected Adapter(Context context, ILineItem lineItem) {
        this.lineItem = lineItem;
        // Without a creating config, the adapter starts with a fresh AdConfig until setAdConfig is
        // called.
        if (creatingAdConfig.get() != null) {
            adConfig = creatingAdConfig.get();
        }
        TAG = getClass().getSimpleName();
        // Called from the constructor, before a subclass's own fields are set, so overrides must
        // not rely on them.
        setTag();
        forwarder = new AdEventForwarder(this);
        // Held weakly there, so the adapter leaves the lifecycle list once nothing else refers to
        // it.
        AdapterLifecycle.add(this);
    }

    protected void setTag() {
    }

    public ILineItem getLineItem() {
        return lineItem;
    }

    public AdapterStatus getStatus() {
        return status;
    }

    public void setLoader(AdLoader<?> loader) {
        forwarder.setLoader(loader);
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    /**
     * The ad config that adapters made on this thread from now on see in their constructors;
     * null ends it.
     */
    public static void setCreatingAdConfig(AdConfig adConfig) {
        creatingAdConfig.set(adConfig);
    }

    /**
     * The listener that the Custom* bases hand out in their own types.
     */
    protected AdEventForwarder forwarder() {
        return forwarder;
    }

    /**
     * Starts a load unless one is running or the wait after a failure has not passed.
     */
    public boolean innerLoadAd() {
        if (!status.canLoad()) {
            return false;
        }
        // LOADING is set before loadAd, so an answer that comes back inside loadAd is not
        // overwritten.
        status.onLoadStart();
        loadAd();
        return true;
    }

    /**
     * Not before the first load has answered, nor while a load runs, whatever the network says.
     */
    public boolean innerIsReady() {
        return status.hasAnswered() && isReady();
    }

    /**
     * Asks for a bid while the adapter has no ad and may load.
     */
    public boolean innerHeaderBidding() {
        // A ready adapter does not bid again.
        if (!status.canLoad() || isReady()) {
            return false;
        }
        headerBidding();
        return true;
    }

    public void innerNotifyHeaderBiddingWin(BidWinNotice notice) {
        notifyHeaderBiddingWin(notice);
    }

    public void innerNotifyHeaderBiddingLoss(BidLossNotice notice) {
        notifyHeaderBiddingLoss(notice);
    }

    protected abstract void loadAd();

    /**
     * Default readiness is the status alone. A network can override it, but innerIsReady still
     * waits for an answer.
     */
    protected boolean isReady() {
        return status.isLoaded();
    }

    protected void headerBidding() {
    }

    protected void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
    }

    protected void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
    }

    protected HeaderBiddingListener getHeaderBiddingListener() {
        return forwarder;
    }

    /**
     * Null keeps the adapter out of resume and pause events.
     */
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    public String getMediationVersion() {
        return "";
    }

    protected AdConfig getAdConfig() {
        return adConfig;
    }

    /**
     * The ad's own config of that class, else the global one, else null.
     */
    protected <C extends NetworkConfig> C getNetworkConfigOrGlobal(Class<C> configClass) {
        // An ad config with no network configs falls back to the global one.
        NetworkConfigs configs = adConfig.getNetworkConfigs();
        C config = configs != null ? configs.get(configClass) : null;
        return config != null ? config : NetworkConfigs.getGlobalNetworkConfig(configClass);
    }

    protected abstract void destroy();
}
