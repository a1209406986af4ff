/*
 * Gets a device location for a LoadCallback by first asking the fused provider for its cached last
 * location. When that lookup succeeds with null or fails, it requests a fresh high-accuracy fix
 * instead. A failed fresh request is delivered as null, so the callback receives either a Location
 * or null.
 */
package app.support;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.CancellationTokenSource;

import contracts.LocationProvider;
import dortanex.tech.dsp.LoadCallback;

public final class LastLocationFetcher implements LocationProvider {

    /**
     * A null last location means no fix is cached yet, so a live request is made.
     */
    private void onLastLocationReceived(LoadCallback callback, FusedLocationProviderClient client, Location location) {
        if (location != null) {
            callback.onResult(location);
        } else {
            requestCurrentLocation(client, callback);
        }
    }

    /**
     * The failure cause is discarded; the live request is the only retry.
     */
    private void onLastLocationFailed(FusedLocationProviderClient client, LoadCallback callback, Exception causeNotUsed) {
        requestCurrentLocation(client, callback);
    }

    // A failed location request is reported as a null result.
    private static void deliverNullLocation(LoadCallback callback, Exception error) {
        callback.onResult(null);
    }

    private void requestCurrentLocation(FusedLocationProviderClient client, LoadCallback callback) {
        // The token source is created inline and never cancelled, so the request runs until the
        // provider finishes; a successful result can itself be null.
        client.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, new CancellationTokenSource().getToken())
                .addOnSuccessListener(callback::onResult)
                .addOnFailureListener(error -> deliverNullLocation(callback, error));
    }

    public void fetchLocation(Context context, LoadCallback callback) {
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
        client.getLastLocation()
                .addOnSuccessListener(location -> onLastLocationReceived(callback, client, location))
                .addOnFailureListener(error -> onLastLocationFailed(client, callback, error));
    }
}
