/*
 * Connects AbstractWaterfallAdapter's lifecycle to an optional RewardedListener, and also acts as
 * the adapter's RewardedAdapterListener for the load. Load, show and close overrides log, run the
 * base class, then tell the listener. The video start, completion and reward callbacks have no
 * base-class step: the first two only forward, and the reward also logs. Errors are tagged with
 * this class as their cause. Adapter calls get fresh ServerAdapterParameters built from the
 * formatted class name.
 */
package dortanex.tech.core.mediation;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dortanex.tech.AdException;
import dortanex.tech.AdapterParameters;
import dortanex.tech.MediationAdapter;
import dortanex.tech.MediationInfo;
import dortanex.tech.RewardedAdapterListener;
import dortanex.tech.core.AdEventHandler;
import dortanex.tech.core.RewardedListener;
import dortanex.tech.utils.SdkUtils;

/**
 * Manages a waterfall of ad networks for showing rewarded ads.
 */
public final class RewardedWaterfall extends AbstractWaterfallAdapter implements RewardedAdapterListener {

    /**
     * Null until setListener is called; each callback checks it, so events before then are only
     * logged, or dropped for the video callbacks.
     */
    @Nullable
    private RewardedListener rewardedListener;

    public RewardedWaterfall(String placementName) {
        super(placementName);
    }

    @Override
    public String getLogTag() {
        return "dortanex-waterfall-rewarded";
    }

    @Override
    @NonNull
    public String getAdFormat() {
        return "rewarded";
    }

    @Override
    public void markLoaded() {
        Log.i(getLogTag(), buildLogMessage("onRewardedLoaded", "onWaterfallLoaded"));
        // The base class finishes before the host is told, so a listener that calls back into the
        // waterfall finds markLoaded done.
        super.markLoaded();
        if (rewardedListener != null) {
            rewardedListener.onRewardedLoaded(getAdPayload());
        }
    }

    @Override
    public void resetAfterError(AdException adException) {
        // The cause is set first, so the log line and the listener both carry RewardedWaterfall as
        // the cause.
        adException.setCaused("RewardedWaterfall");
        Log.i(getLogTag(), buildLogMessage("onRewardedLoadFailed", "onWaterfallLoadFailed") + adException.toJSONString());
        super.resetAfterError(adException);
        if (rewardedListener != null) {
            rewardedListener.onRewardedLoadFail(getAdPayload(), adException);
        }
    }

    @Override
    public void onAdShown(@NonNull MediationInfo mediationInfo) {
        Log.i(getLogTag(), buildLogMessage("onRewardedShown", "onAdShown"));
        super.onAdShown(mediationInfo);
        if (rewardedListener != null) {
            rewardedListener.onRewardedShown(getAdPayload());
        }
    }

    @Override
    public void onAdShowFailed(@NonNull AdException adException) {
        adException.setCaused("RewardedWaterfall");
        Log.i(getLogTag(), buildLogMessage("onRewardedShowFailed", "onAdShowFailed") + adException.toJSONString());
        super.onAdShowFailed(adException);
        if (rewardedListener != null) {
            rewardedListener.onRewardedShowFailed(getAdPayload(), adException);
        }
    }

    @Override
    public void onAdClosed() {
        Log.i(getLogTag(), buildLogMessage("onRewardedClosed", "onAdClosed"));
        super.onAdClosed();
        if (rewardedListener != null) {
            rewardedListener.onRewardedClosed(getAdPayload());
        }
    }

    @Override
    public void onRewardedVideoStarted() {
        // Forwarded without a log line or a base-class step, unlike the lifecycle callbacks above.
        if (rewardedListener != null) {
            rewardedListener.onRewardedVideoStarted(getAdPayload());
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        if (rewardedListener != null) {
            rewardedListener.onRewardedVideoCompleted(getAdPayload());
        }
    }

    @Override
    public void onUserRewarded() {
        // Only the reward is logged among the three video callbacks.
        Log.i(getLogTag(), buildLogMessage("onUserRewarded", "onUserRewarded"));
        if (rewardedListener != null) {
            rewardedListener.onUserRewarded(getAdPayload());
        }
    }

    @Override
    public void loadWithAdapter(@Nullable Activity activity, @NonNull MediationAdapter adapter) {
        AdapterParameters adapterParameters = getAdapterParameters(adapter);
        // The tracker is set before the load so that events raised during it reach this waterfall.
        adapter.setAnalyticTracker(this);
        // Passing this as the listener routes the adapter's video and reward callbacks to the
        // three methods above.
        adapter.loadRewarded(activity, adapterParameters, this);
    }

    @Override
    public void showWithAdapter(@Nullable Activity activity, @NonNull MediationAdapter adapter) {
        adapter.showRewarded(activity, getAdapterParameters(adapter));
    }

    @Override
    public void destroyAdapter(@NonNull MediationAdapter adapter) {
        adapter.destroyRewarded(getAdapterParameters(adapter));
    }

    @Override
    @NonNull
    public AdapterParameters getAdapterParameters(@NonNull MediationAdapter adapter) {
        // Unlike the interstitial waterfall, rewarded parameters come from
        // ServerAdapterParameters, given this waterfall and the formatted class name.
        return new ServerAdapterParameters(this, SdkUtils.getFormattedClassName(adapter.getClass()));
    }

    /**
     * Passing null is allowed and clears the listener, since null casts to any reference type.
     */
    @Override
    public void setListener(@Nullable AdEventHandler adEventHandler) {
        // Any handler that is not a RewardedListener throws ClassCastException.
        rewardedListener = (RewardedListener) adEventHandler;
    }
}
