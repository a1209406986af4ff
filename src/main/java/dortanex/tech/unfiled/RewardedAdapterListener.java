package dortanex.tech.unfiled;

/**
 * A rewarded adapter also reports its video's start and end and the reward.
 */
public interface RewardedAdapterListener extends UnfiledAdapterListener {

    void onRewardedVideoStarted();

    void onRewardedVideoCompleted();

    void onUserRewarded();
}
