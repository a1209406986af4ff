/*
 * Answers whether location may be read by asking the given check about the two location
 * permissions.
 */
package dortanex.tech.dsp.domain.usecases;

import android.Manifest;
import android.app.Activity;

import contracts.PermissionCheck;

public final class PermissionUseCase {

    /**
     * True when the host app holds either location permission.
     */
    public boolean hasLocationPermission(Activity activity, PermissionCheck check) {
        // The coarse check runs only when fine is not granted.
        return check.isPermissionGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                || check.isPermissionGranted(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
