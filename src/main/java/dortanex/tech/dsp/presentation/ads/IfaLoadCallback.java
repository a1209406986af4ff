/*
 * Logs whether the advertising ID loaded, judged only by null, after handing it on, so the wrapped
 * callback always runs first.
 */
package dortanex.tech.dsp.presentation.ads;

import android.util.Log;

import androidx.annotation.Nullable;

import dortanex.tech.dsp.LoadCallback;

/**
 * Forwards the advertising ID, null included, to the wrapped callback.
 */
public final class IfaLoadCallback extends LoadCallback {

    final BaseAd ad;
    final LoadCallback callback;

    public IfaLoadCallback(BaseAd ad, LoadCallback callback) {
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public void onLoaded(@Nullable Object value) {
        // The value goes on uncast, so checking its type is left to the wrapped callback.
        callback.onLoaded(value);
        Log.i(BaseAd.TAG, value == null ? "Ifa did not load" : "Ifa loaded successfully");
    }
}
