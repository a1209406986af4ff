/*
 * Host callbacks for a banner placement, each given an AdPayload; the two failure callbacks also
 * receive the AdException.
 */
package dortanex.tech.core;

import dortanex.tech.AdException;

public interface BannerListener extends AdEventHandler {

    void onBannerLoaded(AdPayload payload);

    void onBannerLoadFailed(AdPayload payload, AdException adException);

    void onBannerShown(AdPayload payload);

    void onBannerShowFailed(AdPayload payload, AdException adException);

    void onBannerImpression(AdPayload payload);

    void onBannerClosed(AdPayload payload);
}
