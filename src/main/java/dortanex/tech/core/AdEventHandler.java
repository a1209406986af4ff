package dortanex.tech.core;

/**
 * Any of the host's ad listeners: interstitial, rewarded or banner.
 */
public interface AdEventHandler {
}
