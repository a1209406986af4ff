package dortanex.tech.dsp.domain.usecases;

import android.app.Activity;

import contracts.LocationProvider;
import dortanex.tech.dsp.LoadCallback;

/**
 * Finds the device's location for an ad request; the callback gets a Location or null.
 */
public final class LocationLoader {

    public void load(Activity activity, LoadCallback callback, LocationProvider provider) {
        provider.fetchLocation(activity, callback);
    }
}
