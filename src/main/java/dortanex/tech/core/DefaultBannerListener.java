/*
 * A no-op BannerListener in which every method body is empty, so each callback is dropped. The
 * class is not final, so a host can subclass it and override only the callbacks it cares about.
 */
package dortanex.tech.core;

import dortanex.tech.AdException;

/**
 * Ignores every callback, until the host sets its own listener.
 */
public class DefaultBannerListener implements BannerListener {

    @Override
    public void onBannerLoaded(AdPayload payload) {
    }

    @Override
    public void onBannerLoadFailed(AdPayload payload, AdException adException) {
    }

    @Override
    public void onBannerShown(AdPayload payload) {
    }

    @Override
    public void onBannerShowFailed(AdPayload payload, AdException adException) {
    }

    @Override
    public void onBannerImpression(AdPayload payload) {
    }

    @Override
    public void onBannerClosed(AdPayload payload) {
    }
}
