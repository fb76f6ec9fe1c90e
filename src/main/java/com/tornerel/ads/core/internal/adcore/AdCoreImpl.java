/*
 * Holds the SDK-wide settings behind TorneRelAds. The context, segment, test server and consent
 * flag are plain fields; per-network debug and test flags are kept as sets. init connects Activity
 * resume and pause to the adapters and starts loading the device id. One EventSender is shared for
 * the life of the instance.
 */
package com.tornerel.ads.core.internal.adcore;

import android.app.Application;
import android.content.Context;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.segment.Segment;
import com.tornerel.ads.core.internal.adapter.AdapterLifecycle;
import com.tornerel.ads.core.internal.creative.DeviceIdProvider;
import com.tornerel.ads.core.internal.tracker.EventSender;

import java.util.HashSet;
import java.util.Set;

public class AdCoreImpl extends TorneRelAds {
    /**
     * Volatile so that a context set by init is visible to other threads that read it, such as
     * AdLoader when it builds adapters.
     */
    private volatile Context context;
    private Segment segment;
    private String testServer;
    private boolean gdprConsent;
    /**
     * Both sets are guarded by the instance lock through the synchronized accessors; a network is
     * in debug or test mode only while it is in the set.
     */
    private final Set<Network> debugNetworks = new HashSet<>();
    private final Set<Network> testNetworks = new HashSet<>();
    private final EventSender eventSender = new EventSender();

    /**
     * Keeps the context as given, passes the Activities' resume and pause to the adapters and
     * starts fetching the device id.
     */
    @Override
    public void init(Context context) {
        this.context = context;
        // Registration needs the Application; when the application context is not one, this step
        // is skipped and adapters get no resume or pause.
        if (context.getApplicationContext() instanceof Application) {
            AdapterLifecycle.register((Application) context.getApplicationContext());
        }
        // AdLoader passes getContext() to every adapter it makes, so adapters made before init
        // receive a null context.
        DeviceIdProvider.loadDeviceId(context);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Segment getSegment() {
        return segment;
    }

    @Override
    public void setSegment(Segment segment) {
        this.segment = segment;
    }

    @Override
    public String getTestServer() {
        return testServer;
    }

    @Override
    public void setTestServer(String testServer) {
        this.testServer = testServer;
    }

    @Override
    public boolean isGdprConsent() {
        return gdprConsent;
    }

    @Override
    public void setGdprConsent(boolean gdprConsent) {
        this.gdprConsent = gdprConsent;
    }

    @Override
    public synchronized boolean isNetworkDebugMode(Network network) {
        return debugNetworks.contains(network);
    }

    @Override
    public synchronized void setNetworkDebugMode(Network network, boolean debugMode) {
        // Adding a network twice or removing an absent one changes nothing, as with any Set.
        if (debugMode) {
            debugNetworks.add(network);
        } else {
            debugNetworks.remove(network);
        }
    }

    @Override
    public synchronized boolean isNetworkTestMode(Network network) {
        return testNetworks.contains(network);
    }

    @Override
    public synchronized void setNetworkTestMode(Network network, boolean testMode) {
        if (testMode) {
            testNetworks.add(network);
        } else {
            testNetworks.remove(network);
        }
    }

    public EventSender getEventSender() {
        return eventSender;
    }
}
