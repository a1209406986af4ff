// Part of the stand-in of the mediation SDK (not in this project): a task posted to a Handler.
package com.velvovik.sdk.base;

import android.os.Handler;

public interface Task extends Runnable {

    /**
     * Set to the handler the task is posted to; null once it has run or is cancelled.
     */
    void setHandler(Handler handler);

    void cancel();

    boolean isScheduled();
}
