package dortanex.tech.dsp.presentation.ads;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.RequestInfo;

/**
 * Hears one ad request of a MultiCreativeAd: its start, the request it sent, and its creative or
 * failure. It is called on OkHttp's threads.
 */
public interface AdLoadCallback {

    void onLoadStart(@NonNull String requestID);

    void onRequestInfo(@NonNull RequestInfo requestInfo);

    void onLoadSuccess(@NonNull AdResponse response);

    void onLoadFailed(@NonNull String requestID, @NonNull Throwable throwable);
}
