package contracts;

import android.app.Activity;

import dortanex.tech.dsp.LoadCallback;

/**
 * Inflates a layout off the UI thread; the callback gets the View or a Throwable.
 */
public interface ViewInflater {

    void inflateAsync(Activity activity, int layoutResId, LoadCallback callback);
}
