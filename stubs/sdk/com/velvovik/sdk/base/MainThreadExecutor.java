package com.velvovik.sdk.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Part of the plain stand-in of the mediation SDK (an ad service, not rebuilt): runs work on the
 * main looper.
 */
public final class MainThreadExecutor {

    public static final MainThreadExecutor INSTANCE = new MainThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadExecutor() {
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    public void postDelayed(long delayMillis, Runnable task) {
        handler.postDelayed(task, delayMillis);
    }
}
