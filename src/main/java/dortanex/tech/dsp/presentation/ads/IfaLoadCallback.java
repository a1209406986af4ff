package dortanex.tech.dsp.presentation.ads;

import android.util.Log;

import androidx.annotation.Nullable;

/**
 * Forwards the advertising ID, null included, to the wrapped callback.
 */
public final class IfaLoadCallback extends dortanex.tech.dsp.LoadCallback {

    final BaseAd ad;
    final dortanex.tech.dsp.LoadCallback callback;

    public IfaLoadCallback(BaseAd ad, dortanex.tech.dsp.LoadCallback callback) {
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public void onLoaded(@Nullable Object value) {
        callback.onLoaded(value);
        Log.i(BaseAd.TAG, value == null ? "Ifa did not load" : "Ifa loaded successfully");
    }
}
