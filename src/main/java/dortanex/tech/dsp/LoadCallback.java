package dortanex.tech.dsp;

import androidx.annotation.Nullable;

/**
 * Hears the value of one step of an ad load (a layout, an advertising ID, a location, a response).
 */
public abstract class LoadCallback {

    public abstract void onLoaded(@Nullable Object value);

    /**
     * What a loader hands back: the value, or a Throwable when loading failed. Both go on to
     * onLoaded, which checks the type where a step can fail.
     */
    public void onResult(@Nullable Object result) {
        onLoaded(result);
    }
}
