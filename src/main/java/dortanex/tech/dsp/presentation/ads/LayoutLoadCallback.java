package dortanex.tech.dsp.presentation.ads;

import android.view.View;

import androidx.annotation.Nullable;

import dortanex.tech.dsp.LoadCallback;
import dortanex.tech.dsp.ReporterPayload;

/**
 * Takes the inflated layout as the ad's view and carries the load on; an inflation that failed
 * fails the load.
 */
public final class LayoutLoadCallback extends LoadCallback {

    final BaseAd ad;
    final LoadCallback callback;

    public LayoutLoadCallback(BaseAd ad, LoadCallback callback) {
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public void onLoaded(@Nullable Object value) {
        if (value instanceof Throwable) {
            ad.onTrackAdLoadFailed(new ReporterPayload(ad.getRandomRequestID(), ""), (Throwable) value);
            ad.onAdLoadFailed((Throwable) value, ad.requestInfo);
            return;
        }
        ad.setView((View) value);
        callback.onLoaded(value);
    }
}
