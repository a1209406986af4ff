/*
 * Answers whether the given Activity currently holds a runtime permission, by comparing
 * ContextCompat's check result with PERMISSION_GRANTED.
 */
package app.support;

import contracts.PermissionCheck;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class AndroidPermissionChecker implements PermissionCheck {

    public boolean isPermissionGranted(Activity activity, String androidPermission) {
        return ContextCompat.checkSelfPermission(activity, androidPermission) == PackageManager.PERMISSION_GRANTED;
    }
}
