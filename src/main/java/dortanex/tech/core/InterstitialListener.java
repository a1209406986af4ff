/*
 * Host callbacks for an interstitial placement, each given an AdPayload; InterstitialWaterfall
 * calls them after the base class's step.
 */
package dortanex.tech.core;

import dortanex.tech.AdException;

public interface InterstitialListener extends AdEventHandler {

    void onInterstitialLoaded(AdPayload payload);

    void onInterstitialLoadFail(AdPayload payload, AdException adException);

    void onInterstitialShown(AdPayload payload);

    void onInterstitialShowFailed(AdPayload payload, AdException adException);

    void onInterstitialClosed(AdPayload payload);
}
