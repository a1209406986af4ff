/*
 * Declares one callback for each stage of an ad: load start, loaded, load failure, shown, show
 * failure and click. Each callback gets the request's payload, and the two failure callbacks also
 * get the cause.
 */
package dortanex.tech.dsp;

import androidx.annotation.NonNull;

/**
 * Receives an ad's analytics events.
 */
public interface AnalyticReporter {

    void onTrackLoadStart(@NonNull ReporterPayload reporterPayload);

    void onTrackAdLoaded(@NonNull ReporterPayload reporterPayload);

    void onTrackAdLoadFailed(@NonNull ReporterPayload reporterPayload, @NonNull Throwable throwable);

    void onTrackAdShown(@NonNull ReporterPayload reporterPayload);

    void onTrackAdShowFailed(@NonNull ReporterPayload reporterPayload, @NonNull Throwable throwable);

    void onTrackAdClicked(@NonNull ReporterPayload reporterPayload);
}
