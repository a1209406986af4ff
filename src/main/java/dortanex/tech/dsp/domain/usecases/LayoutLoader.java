package dortanex.tech.dsp.domain.usecases;

import android.app.Activity;

import contracts.ViewInflater;
import dortanex.tech.dsp.LoadCallback;

/**
 * Inflates an ad's layout; the callback gets the View or a Throwable.
 */
public final class LayoutLoader {

    public void load(Activity activity, int layoutResId, LoadCallback callback, ViewInflater inflater) {
        inflater.inflateAsync(activity, layoutResId, callback);
    }
}
