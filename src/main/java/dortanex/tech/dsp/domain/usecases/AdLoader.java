package dortanex.tech.dsp.domain.usecases;

import android.app.Activity;
import android.content.Context;

import app.support.DefaultLoadErrorHandler;
import dortanex.tech.dsp.unfiled.LoadCallback;

/**
 * Reads the advertising ID through Google Play services' ads-identifier client when the host app
 * ships it. That call blocks, so it runs on its own thread; the answer comes on the UI thread, and
 * without the client the error handler answers instead.
 */
public final class AdLoader {

    private static final String ID_CLIENT = "com.google.android.gms.ads.identifier.AdvertisingIdClient";

    public void load(Activity activity, LoadCallback callback, DefaultLoadErrorHandler errorHandler) {
        Context context = activity.getApplicationContext();
        new Thread(() -> {
            try {
                Object info = Class.forName(ID_CLIENT).getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
                Object id = info.getClass().getMethod("getId").invoke(info);
                activity.runOnUiThread(() -> callback.onResult(id));
            } catch (ReflectiveOperationException | RuntimeException e) {
                activity.runOnUiThread(() -> errorHandler.onError(e, callback));
            }
        }, "dortanex-ifa").start();
    }
}
