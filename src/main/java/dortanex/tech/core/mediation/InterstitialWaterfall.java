/*
 * Connects AbstractWaterfallAdapter's load and show lifecycle to an optional InterstitialListener.
 * Each override logs, lets the base class run, then tells the listener, so the host is told only
 * after the base class's step. Errors are tagged with this class as their cause before logging.
 * Each adapter call builds fresh InterstitialAdapterParameters from the adapter's formatted class
 * name. The waterfall passes itself to the adapter both as the load's listener and as the analytic
 * tracker.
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
import dortanex.tech.core.AdEventHandler;
import dortanex.tech.core.InterstitialListener;
import dortanex.tech.utils.SdkUtils;

/**
 * Manages a waterfall of ad networks for showing interstitial ads.
 */
public final class InterstitialWaterfall extends AbstractWaterfallAdapter {

    /**
     * Null until setListener is called; every callback checks it, so events before then are only
     * logged.
     */
    @Nullable
    private InterstitialListener interstitialListener;

    public InterstitialWaterfall(String placementName) {
        super(placementName);
    }

    @Override
    public String getLogTag() {
        return "dortanex-waterfall-interstitial";
    }

    @Override
    @NonNull
    public String getAdFormat() {
        return "interstitial";
    }

    @Override
    public void markLoaded() {
        Log.i(getLogTag(), buildLogMessage("onInterstitialLoaded", "onWaterfallLoaded"));
        // super.markLoaded finishes before the listener runs, so a listener that calls back into
        // the waterfall finds it already done.
        super.markLoaded();
        if (interstitialListener != null) {
            interstitialListener.onInterstitialLoaded(getAdPayload());
        }
    }

    @Override
    public void resetAfterError(AdException adException) {
        // setCaused is applied first, so the log, the base class and the listener all see the same
        // exception with this cause.
        adException.setCaused("InterstitialWaterfall");
        Log.i(getLogTag(), buildLogMessage("onInterstitialLoadFailed", "onWaterfallLoadFailed") + adException.toJSONString());
        super.resetAfterError(adException);
        if (interstitialListener != null) {
            interstitialListener.onInterstitialLoadFail(getAdPayload(), adException);
        }
    }

    @Override
    public void onAdShown(@NonNull MediationInfo mediationInfo) {
        Log.i(getLogTag(), buildLogMessage("onInterstitialShown", "onAdShown"));
        super.onAdShown(mediationInfo);
        if (interstitialListener != null) {
            interstitialListener.onInterstitialShown(getAdPayload());
        }
    }

    @Override
    public void onAdShowFailed(@NonNull AdException adException) {
        adException.setCaused("InterstitialWaterfall");
        Log.i(getLogTag(), buildLogMessage("onInterstitialShowFailed", "onAdShowFailed") + adException.toJSONString());
        super.onAdShowFailed(adException);
        if (interstitialListener != null) {
            interstitialListener.onInterstitialShowFailed(getAdPayload(), adException);
        }
    }

    @Override
    public void onAdClosed() {
        Log.i(getLogTag(), buildLogMessage("onInterstitialClosed", "onAdClosed"));
        super.onAdClosed();
        if (interstitialListener != null) {
            interstitialListener.onInterstitialClosed(getAdPayload());
        }
    }

    @Override
    public void loadWithAdapter(@Nullable Activity activity, @NonNull MediationAdapter adapter) {
        // Parameters are built before the tracker is set, and this same object is passed to the
        // load.
        AdapterParameters adapterParameters = getAdapterParameters(adapter);
        // The tracker is set before the load so that events raised during it reach this waterfall.
        adapter.setAnalyticTracker(this);
        adapter.loadInterstitial(activity, adapterParameters, this);
    }

    @Override
    public void showWithAdapter(@Nullable Activity activity, @NonNull MediationAdapter adapter) {
        // Show and destroy each build new parameters instead of reusing the load's object.
        adapter.showInterstitial(activity, getAdapterParameters(adapter));
    }

    @Override
    public void destroyAdapter(@NonNull MediationAdapter adapter) {
        adapter.destroyInterstitial(getAdapterParameters(adapter));
    }

    @Override
    @NonNull
    public AdapterParameters getAdapterParameters(@NonNull MediationAdapter adapter) {
        // The formatted class name is what InterstitialAdapterParameters tests against the
        // dortanex adapter's name.
        return new InterstitialAdapterParameters(this, SdkUtils.getFormattedClassName(adapter.getClass()));
    }

    /**
     * Passing null is allowed and clears the listener, since null casts to any reference type.
     */
    @Override
    public void setListener(@Nullable AdEventHandler adEventHandler) {
        // Any handler that is not an InterstitialListener throws ClassCastException.
        interstitialListener = (InterstitialListener) adEventHandler;
    }
}
