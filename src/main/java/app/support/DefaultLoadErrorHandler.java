package app.support;

import android.util.Log;

import dortanex.tech.dsp.LoadCallback;

/**
 * A step of an ad load that could not get its value lets the load go on without it.
 */
public final class DefaultLoadErrorHandler {

    public void onError(Throwable error, LoadCallback callback) {
        Log.w("dortanex-dsp", "Load step failed, going on without its value: " + error);
        callback.onResult(null);
    }
}
