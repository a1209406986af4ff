package dortanex.tech;

/**
 * A rewarded adapter also reports its video's start and end and the reward.
 */
public interface RewardedAdapterListener extends AdapterListener {

    void onRewardedVideoStarted();

    void onRewardedVideoCompleted();

    void onUserRewarded();
}
