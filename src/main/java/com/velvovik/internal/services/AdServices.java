package com.velvovik.internal.services;

import android.util.Log;

public abstract class AdServices {

    /**
     * Logs an error that escaped a thread's runnable, under the thread's name.
     */
    public static void reportThreadError(String threadName, Throwable error) {
        Log.e("CAS.AI", "Thread " + threadName + " failed", error);
    }
}
