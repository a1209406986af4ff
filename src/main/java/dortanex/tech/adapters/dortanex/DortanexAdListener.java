/*
 * The SDK's own adapter makes one of these per load, with the ad, the waterfall's listener, its
 * tracker and a MediationInfo that names the adapter. The ad takes it as both its listener and its
 * analytics reporter. Ad callbacks map one to one onto the waterfall's, and each Throwable becomes
 * an AdException with code 1. Analytics payloads go to the tracker unchanged.
 */
package dortanex.tech.adapters.dortanex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import dortanex.tech.AdException;
import dortanex.tech.AdapterListener;
import dortanex.tech.AnalyticTracker;
import dortanex.tech.MediationInfo;
import dortanex.tech.RewardedAdapterListener;
import dortanex.tech.dsp.AdListener;
import dortanex.tech.dsp.AnalyticReporter;
import dortanex.tech.dsp.ReporterPayload;
import dortanex.tech.dsp.RequestInfo;
import dortanex.tech.dsp.presentation.ads.BaseAd;

/**
 * Passes one ad's callbacks on to the waterfall that loads it, and its analytics events to that
 * waterfall's tracker. A load failure carries the ad's request ID as "requestID". A rewarded
 * waterfall also hears its video's start and end and the reward.
 */
class DortanexAdListener implements AdListener, AnalyticReporter {

    /**
     * Read only on a load failure, for its random request ID.
     */
    private final BaseAd ad;
    private final AdapterListener listener;
    private final AnalyticTracker tracker;
    /**
     * Sent with each load, show and click callback.
     */
    private final MediationInfo mediationInfo;

    DortanexAdListener(BaseAd ad, AdapterListener listener, AnalyticTracker tracker, MediationInfo mediationInfo) {
        this.ad = ad;
        this.listener = listener;
        this.tracker = tracker;
        this.mediationInfo = mediationInfo;
    }

    /**
     * Every error gets code 1, and its message is the throwable's toString, which is the class
     * name followed by the message.
     */
    private static AdException toAdException(Throwable throwable) {
        return new AdException(1, throwable.toString());
    }

    @Override
    public void onAdLoaded() {
        listener.onAdLoaded(mediationInfo);
    }

    @Override
    public void onAdLoadFailed(Throwable throwable, @Nullable RequestInfo requestInfo) {
        // The requestInfo argument is not read, because the ID comes from the ad itself; other
        // errors carry no extra info.
        HashMap<String, Object> externalInfo = new HashMap<>();
        externalInfo.put("requestID", ad.getRandomRequestID());
        listener.onAdLoadFailed(new AdException(1, throwable.toString(), externalInfo));
    }

    /**
     * A rewarded waterfall also hears that its video started.
     */
    @Override
    public void onAdShown() {
        // The shown callback comes first, so a rewarded waterfall hears of the impression before
        // the video start.
        listener.onAdShown(mediationInfo);
        if (listener instanceof RewardedAdapterListener) {
            ((RewardedAdapterListener) listener).onRewardedVideoStarted();
        }
    }

    @Override
    public void onAdShowFailed(Throwable throwable) {
        listener.onAdShowFailed(toAdException(throwable));
    }

    @Override
    public void onAdClicked() {
        listener.onClicked(mediationInfo);
    }

    @Override
    public void onAdClosed() {
        listener.onAdClosed();
    }

    /**
     * A completed rewarded ad rewards its user; an interstitial has nothing to report.
     */
    @Override
    public void onAdCompleted() {
        // Completion reports the end of the video and then the reward, in that order.
        if (listener instanceof RewardedAdapterListener) {
            ((RewardedAdapterListener) listener).onRewardedVideoCompleted();
            ((RewardedAdapterListener) listener).onUserRewarded();
        }
    }

    @Override
    public void onTrackLoadStart(@NonNull ReporterPayload reporterPayload) {
        // The ad's ReporterPayload is passed to the tracker as its AnalyticPayload, unchanged.
        tracker.onTrackLoadStart(reporterPayload);
    }

    @Override
    public void onTrackAdLoaded(@NonNull ReporterPayload reporterPayload) {
        tracker.onTrackAdLoaded(reporterPayload);
    }

    @Override
    public void onTrackAdLoadFailed(@NonNull ReporterPayload reporterPayload, @NonNull Throwable throwable) {
        // Analytics failures use the same code-1 conversion, without the requestID extra.
        tracker.onTrackAdLoadFailed(reporterPayload, toAdException(throwable));
    }

    @Override
    public void onTrackAdShown(@NonNull ReporterPayload reporterPayload) {
        tracker.onTrackAdShown(reporterPayload);
    }

    @Override
    public void onTrackAdShowFailed(@NonNull ReporterPayload reporterPayload, @NonNull Throwable throwable) {
        tracker.onTrackAdShowFailed(reporterPayload, toAdException(throwable));
    }

    @Override
    public void onTrackAdClicked(@NonNull ReporterPayload reporterPayload) {
        tracker.onTrackAdClicked(reporterPayload);
    }
}
