/*
 * A no-op RewardedListener in which all eight methods are empty, including the video start,
 * completion and reward callbacks. The class is not final, so a host can extend it and override
 * only the callbacks it wants to handle.
 */
package dortanex.tech.core;

import dortanex.tech.AdException;

/**
 * Ignores every callback, until the host sets its own listener.
 */
public class DefaultRewardedListener implements RewardedListener {

    @Override
    public void onRewardedLoaded(AdPayload payload) {
    }

    @Override
    public void onRewardedLoadFail(AdPayload payload, AdException adException) {
    }

    @Override
    public void onRewardedShown(AdPayload payload) {
    }

    @Override
    public void onRewardedShowFailed(AdPayload payload, AdException adException) {
    }

    @Override
    public void onRewardedClosed(AdPayload payload) {
    }

    @Override
    public void onRewardedVideoStarted(AdPayload payload) {
    }

    @Override
    public void onRewardedVideoCompleted(AdPayload payload) {
    }

    @Override
    public void onUserRewarded(AdPayload payload) {
    }
}
