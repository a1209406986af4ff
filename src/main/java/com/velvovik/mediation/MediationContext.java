/*
 * Gives mediation code the current context, the app context, the current activity and the
 * application.
 */
package com.velvovik.mediation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public interface MediationContext {

    Context getContext();

    Context getAppContext();

    Activity getCurrentActivity();

    Application getApplication();
}
