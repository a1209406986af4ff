package dortanex.tech.dsp.presentation.ads;

import android.util.Log;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.ReporterPayload;
import dortanex.tech.dsp.RequestInfo;

/**
 * Handles the response of one secondary creative, stored at its index. Its events carry the
 * primary's impression ID. Once every secondary of the primary has answered, loaded or failed,
 * the ad is loaded with the creatives it holds.
 */
public final class SecondaryLoadCallback implements AdLoadCallback {

    final AdLoadHandler handler;
    final AdResponse primary;
    final int index;
    final String requestID;

    public SecondaryLoadCallback(AdLoadHandler handler, AdResponse primary, int index, String requestID) {
        this.handler = handler;
        this.primary = primary;
        this.index = index;
        this.requestID = requestID;
    }

    private ReporterPayload payload() {
        return new ReporterPayload(requestID, primary.content.getImpressionID());
    }

    private void onAnswered() {
        if (handler.ad.answeredSecondaries.incrementAndGet() == primary.content.getSecondaryCount()) {
            handler.ad.onAdLoaded();
        }
    }

    @Override
    public void onLoadStart(@NonNull String requestID) {
        handler.ad.onTrackLoadStart(payload());
    }

    /**
     * The ad keeps the primary request's info.
     */
    @Override
    public void onRequestInfo(@NonNull RequestInfo requestInfo) {
    }

    @Override
    public void onLoadSuccess(@NonNull AdResponse response) {
        handler.ad.creatives.put(index, response);
        handler.ad.onTrackAdLoaded(payload());
        Log.i(BaseAd.TAG, "Drum | Loaded success " + (index + 1) + "/" + (primary.content.getSecondaryCount() + 1) + " (SECONDARY)");
        onAnswered();
    }

    @Override
    public void onLoadFailed(@NonNull String requestID, @NonNull Throwable throwable) {
        handler.ad.onTrackAdLoadFailed(payload(), throwable);
        onAnswered();
    }
}
