package contracts;

import android.content.Context;

import dortanex.tech.dsp.LoadCallback;

/**
 * Finds the device's location; the callback gets a Location, or null when there is none.
 */
public interface LocationProvider {

    void fetchLocation(Context context, LoadCallback callback);
}
