/*
 * Runs one automatic load retry for an AdController held by a weak reference. It returns early
 * when the controller is gone or AdServices.shouldSkip rejects this task.
 */
package com.velvovik.internal.content;

import android.util.Log;

import com.velvovik.internal.services.AdServices;
import com.velvovik.internal.threads.HandlerTask;
import mobileads.MobileAds;

import java.lang.ref.WeakReference;

public final class AdRetryTask extends HandlerTask {

    public final WeakReference adReference;

    public AdRetryTask(WeakReference reference) {
        adReference = reference;
    }

    @Override
    public final void run() {
        handler = null;
        AdController logic = (AdController) adReference.get();
        if (logic == null || AdServices.shouldSkip(this)) {
            return;
        }
        // The flag is read again at run time, so turning autoretry off after the task was
        // scheduled stops the retry.
        if (logic.autoRetry) {
            if (MobileAds.settings.getDebugMode()) {
                Log.println(Log.DEBUG, "CAS.AI",
                        logic.getLogTag() + ": Automatic request retry #"
                                + logic.retryCount);
            }
            // retryState is set to 1 before loadAd, so that load starts with this state.
            logic.retryState = 1;
            logic.loadAd(logic.manager.adType);
        }
    }
}
