package dortanex.tech.dsp.domain.usecases;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import app.support.DefaultLoadErrorHandler;
import dortanex.tech.dsp.LoadCallback;

/**
 * Reads the advertising ID through Google Play services' ads-identifier client. That call blocks,
 * so it runs on its own thread; the answer comes on the UI thread, and when Play services cannot
 * give it the error handler answers instead.
 */
public final class AdLoader {

    public void load(Activity activity, LoadCallback callback, DefaultLoadErrorHandler errorHandler) {
        Context context = activity.getApplicationContext();
        new Thread(() -> {
            try {
                String id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                activity.runOnUiThread(() -> callback.onResult(id));
            } catch (Exception e) {
                activity.runOnUiThread(() -> errorHandler.onError(e, callback));
            }
        }, "dortanex-ifa").start();
    }
}
