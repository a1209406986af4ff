/*
 * Host callbacks for a rewarded placement. RewardedWaterfall forwards the video and reward
 * callbacks directly and calls the others after its base class's step.
 */
package dortanex.tech.core;

import dortanex.tech.AdException;

public interface RewardedListener extends AdEventHandler {

    void onRewardedLoaded(AdPayload payload);

    void onRewardedLoadFail(AdPayload payload, AdException adException);

    void onRewardedShown(AdPayload payload);

    void onRewardedShowFailed(AdPayload payload, AdException adException);

    void onRewardedClosed(AdPayload payload);

    void onRewardedVideoStarted(AdPayload payload);

    void onRewardedVideoCompleted(AdPayload payload);

    void onUserRewarded(AdPayload payload);
}
