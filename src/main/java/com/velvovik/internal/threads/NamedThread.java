/*
 * Thread that keeps its name and reports any throwable escaping its runnable to
 * AdServices.reportThreadError.
 */
package com.velvovik.internal.threads;

import com.velvovik.internal.services.AdServices;

public final class NamedThread extends Thread {

    public final String threadName;

    public NamedThread(Runnable r, String name, ThreadGroup group) {
        // A stack size of 0 leaves the stack size to the platform default.
        super(group, r, name, 0L);
        this.threadName = name;
    }

    @Override
    public final void run() {
        try {
            super.run();
        } catch (Throwable e) {
            AdServices.reportThreadError(this.threadName, e);
        }
    }
}
