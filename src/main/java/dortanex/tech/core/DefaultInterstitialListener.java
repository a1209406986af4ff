/*
 * A no-op InterstitialListener in which all five methods are empty, so callbacks are dropped. The
 * class is not final, so a subclass can override just the callbacks it needs.
 */
package dortanex.tech.core;

import dortanex.tech.AdException;

/**
 * Ignores every callback, until the host sets its own listener.
 */
public class DefaultInterstitialListener implements InterstitialListener {

    @Override
    public void onInterstitialLoaded(AdPayload payload) {
    }

    @Override
    public void onInterstitialLoadFail(AdPayload payload, AdException adException) {
    }

    @Override
    public void onInterstitialShown(AdPayload payload) {
    }

    @Override
    public void onInterstitialShowFailed(AdPayload payload, AdException adException) {
    }

    @Override
    public void onInterstitialClosed(AdPayload payload) {
    }
}
