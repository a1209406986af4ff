/*
 * Adapts the generic LoadCallback to a location result: the value is cast to Location and passed
 * straight to the wrapped callback, and only then is the outcome logged.
 */
package dortanex.tech.dsp.presentation.ads;

import android.location.Location;
import android.util.Log;

import androidx.annotation.Nullable;

import dortanex.tech.dsp.LoadCallback;

public final class LocationCallback extends LoadCallback {

    final BaseAd ad;
    final LoadCallback callback;

    public LocationCallback(BaseAd ad, LoadCallback callback) {
        this.ad = ad;
        this.callback = callback;
    }

    public void onLocationLoaded(Location location) {
        callback.onLoaded(location);

        if (location == null) {
            Log.i(BaseAd.TAG, "Location did not load");
        } else {
            Log.i(BaseAd.TAG, "Location loaded successfully");
        }
    }

    @Override
    public void onLoaded(@Nullable Object value) {
        // A null value passes through the cast, so the wrapped callback receives null when no
        // location was found.
        onLocationLoaded((Location) value);
    }
}
