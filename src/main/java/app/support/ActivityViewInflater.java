/*
 * Turns a layout resource into a View for an Activity and hands the View, or the Throwable that
 * stopped it, to a LoadCallback. The public entry point moves the work onto the UI thread, which
 * then tries background inflation first and falls back to inflating on the spot if that cannot
 * start.
 */
package app.support;

import contracts.ViewInflater;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import dortanex.tech.dsp.LoadCallback;

public final class ActivityViewInflater implements ViewInflater {

    /**
     * The resource id and parent given by the async inflater are ignored; only the view reaches
     * the callback.
     */
    private static void deliverInflatedView(LoadCallback callback, View view, int layoutResId, ViewGroup parent) {
        callback.onResult(view);
    }

    private static void inflateLayout(Activity activity, LoadCallback callback, int layoutResId) {
        // Checked again because a request posted with runOnUiThread may run after the activity has
        // begun finishing.
        if (activity.isFinishing() || activity.isDestroyed()) {
            callback.onResult(new IllegalStateException("Activity is finishing or destroyed"));
            return;
        }
        try {
            // A null root means no parent layout params are applied to the inflated view.
            new AsyncLayoutInflater(activity).inflate(
                    layoutResId,
                    null,
                    (view, resId, parent) -> deliverInflatedView(callback, view, resId, parent)
            );
        } catch (Throwable error) {
            // The async inflater could not be used; inflate synchronously instead.
            try {
                View inflated = activity.getLayoutInflater().inflate(layoutResId, null);
                // The original async failure is kept as the cause so both errors stay visible.
                if (inflated != null) {
                    callback.onResult(inflated);
                } else {
                    callback.onResult(new RuntimeException("Sync inflate returned null view", error));
                }
            } catch (Throwable fallbackError) {
                // The callback therefore gets either a View or a Throwable, never both.
                callback.onResult(fallbackError);
            }
        }
    }

    public void inflateAsync(Activity activity, int layoutResId, LoadCallback callback) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            callback.onResult(new IllegalStateException("Activity is finishing or destroyed"));
            return;
        }
        Runnable request = () -> inflateLayout(activity, callback, layoutResId);
        // Already on the main thread, so the request runs at once instead of being queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            request.run();
        } else {
            activity.runOnUiThread(request);
        }
    }
}
