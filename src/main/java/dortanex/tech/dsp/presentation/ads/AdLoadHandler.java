/*
 * Handles the outcome of the primary request for a multi-creative ad. On success it stores the
 * response in slot 0 of the ad's creatives and reports the load. It then either finishes the load
 * at once or sends one linked request per secondary creative, each answered by its own
 * SecondaryLoadCallback. Failures are reported to analytics first and then passed to the ad along
 * with whatever request info onRequestInfo last stored.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.AdRequest;
import dortanex.tech.dsp.ReporterPayload;
import dortanex.tech.dsp.RequestInfo;

public final class AdLoadHandler implements AdLoadCallback {

    final MultiCreativeAd ad;
    final Activity activity;

    public AdLoadHandler(MultiCreativeAd ad, Activity activity) {
        this.ad = ad;
        this.activity = activity;
    }

    @Override
    public void onLoadStart(@NonNull String requestID) {
    }

    @Override
    public void onLoadFailed(@NonNull String requestID, @NonNull Throwable throwable) {
        // No response arrived, so the payload carries only the request ID and an empty impression
        // ID.
        ad.onTrackAdLoadFailed(new ReporterPayload(requestID, ""), throwable);
        ad.onAdLoadFailed(throwable, ad.requestInfo);
    }

    @Override
    public void onLoadSuccess(@NonNull AdResponse response) {

        ad.creatives.put(0, response);

        ad.onTrackAdLoaded(new ReporterPayload(response.requestID, response.content.getImpressionID()));

        Log.i(BaseAd.TAG, "Drum | Loaded success 1/" + (response.content.getSecondaryCount() + 1) + " (PRIMARY)");

        // each secondary creative gets its own request, linked to the primary one
        if (response.content.getSecondaryCount() > 0) {
            // Secondary slots are numbered from 1, after the primary in slot 0: with 2
            // secondaries, i takes 1 and 2, and the log above reads 1/3.
            for (int i = 1; i < response.content.getSecondaryCount() + 1; i++) {
                String randomRequestID = ad.generateRandomRequestID();
                // Each secondary request carries the primary's impression ID and group ID and gets
                // a fresh request ID of its own.
                AdRequest request = ad.createAdRequest(activity, response.content.getImpressionID());
                request.setGroupID(response.content.getGroupID());
                ad.fetchAd(activity, request, randomRequestID, new SecondaryLoadCallback(this, response, i, randomRequestID));
            }
        } else {
            // With no secondaries the primary alone completes the load; when secondaries exist,
            // this handler never calls onAdLoaded itself.
            ad.onAdLoaded();
        }
    }

    @Override
    public void onRequestInfo(@NonNull RequestInfo requestInfo) {
        ad.setRequestInfo(requestInfo);
    }
}
