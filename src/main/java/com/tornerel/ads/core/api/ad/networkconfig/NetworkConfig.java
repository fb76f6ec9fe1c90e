package com.tornerel.ads.core.api.ad.networkconfig;

/**
 * Base of a network's settings, such as a banner size or test devices.
 */
public abstract class NetworkConfig {
}
