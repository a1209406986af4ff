package dortanex.tech;

import androidx.annotation.NonNull;

/**
 * Receives an adapter's analytics events; the waterfall sends them to the API server.
 */
public interface AnalyticTracker {

    void onTrackLoadStart(@NonNull AnalyticPayload payload);

    void onTrackAdLoaded(@NonNull AnalyticPayload payload);

    void onTrackAdLoadFailed(@NonNull AnalyticPayload payload, @NonNull AdException adException);

    void onTrackAdShown(@NonNull AnalyticPayload payload);

    void onTrackAdShowFailed(@NonNull AnalyticPayload payload, @NonNull AdException adException);

    void onTrackAdClicked(@NonNull AnalyticPayload payload);
}
