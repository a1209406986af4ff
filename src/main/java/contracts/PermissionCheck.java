/*
 * Tells whether an activity holds the named Android permission.
 */
package contracts;

import android.app.Activity;

public interface PermissionCheck {

    boolean isPermissionGranted(Activity activity, String androidPermission);
}
