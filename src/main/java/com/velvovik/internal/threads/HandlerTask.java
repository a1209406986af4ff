/*
 * Task that remembers the Handler it was posted to, so that it can remove itself and report
 * whether it is still pending.
 */
package com.velvovik.internal.threads;

import android.os.Handler;

import com.velvovik.sdk.base.Task;

public abstract class HandlerTask implements Task {

    public Handler handler;

    @Override
    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void cancel() {
        // The field is read once into a local, so the null check and removeCallbacks use the same
        // Handler.
        Handler h = handler;
        if (h != null) {
            h.removeCallbacks(this);
        }
        handler = null;
    }

    @Override
    public final boolean isScheduled() {
        return handler != null;
    }
}
