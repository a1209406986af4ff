/*
 * Delivers a load result to an AdController on whatever thread runs this task, holding the
 * controller weakly so a discarded controller is skipped. It clears the loading flag and then
 * branches on cost per mille. A negative value is a back fill ad, which is logged and may schedule
 * a retry. Any other value resets the retry count. The ad is then passed to onAdLoaded, and any
 * error from that call is logged rather than rethrown.
 */
package com.velvovik.internal.content;

import android.util.Log;

import com.velvovik.internal.ErrorFormatter;
import com.velvovik.internal.threads.HandlerTask;
import com.velvovik.mediation.core.CoreAd;
import ads.SourceNames;
import mobileads.MobileAds;

import java.lang.ref.WeakReference;

public final class AdLoadedTask extends HandlerTask {

    public final WeakReference adReference;
    public final CoreAd ad;

    public AdLoadedTask(WeakReference ref, CoreAd ad) {
        this.adReference = ref;
        this.ad = ad;
    }

    @Override
    public final void run() {
        // The handler is cleared first, so isScheduled reports false while the task runs and a new
        // task can be scheduled.
        handler = null;
        AdController adLogic = (AdController) adReference.get();
        if (adLogic == null) {
            return;
        }
        adLogic.loading = false;
        // The back fill ad is still delivered below; scheduling a retry does not stop it from
        // reaching onAdLoaded.
        if (ad.getCostPerMille() < 0.0) {
            if (MobileAds.settings.getDebugMode()) {
                String source;
                // Source id 32 is not in the name table, the ad reports its own name
                if (ad.getSourceId() == 32) {
                    source = ad.getSourceName();
                } else {
                    source = SourceNames.getSourceName(ad.getSourceId());
                }
                Log.println(Log.DEBUG, "CAS.AI",
                        adLogic.getLogTag() + " > " + source + ": Apply back fill ad");
            }
            if (adLogic.autoRetry) {
                adLogic.scheduleRetry();
            }
        } else {
            adLogic.retryCount = 0;
        }
        // A throwing callback is only logged with the controller's tag, so the error never leaves
        // this task.
        try {
            adLogic.onAdLoaded(ad);
        } catch (Throwable e) {
            String message = ErrorFormatter.describe(e, new StringBuilder(": "));
            Log.println(Log.ERROR, "CAS.AI",
                    adLogic.getLogTag() + ": On Ad Loaded" + message);
        }
    }
}
