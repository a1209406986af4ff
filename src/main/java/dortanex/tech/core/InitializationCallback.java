/*
 * The body is parsed into an AdapterVersionRegistry on the thread OkHttp calls back on, and only
 * the finished registry goes to the main thread. There, adapters load first, then the publisher ID
 * is applied, and the listener hears success last. Every failure path goes through fail, which
 * logs and posts onInitializeFailed to the main thread.
 */
package dortanex.tech.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import dortanex.tech.AdException;
import dortanex.tech.core.mediation.AdapterWaterfallManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import versioning.AdapterVersionInfo;
import versioning.AdapterVersionRegistry;

/**
 * Receives the API server's versions list: a JSON array of {"className", "minVersion",
 * "latestVersion"}. On the main thread it then installs the adapters, stores the publisher ID and
 * tells the listener; an unreachable server (code 3) or an unreadable answer (code 10) fails.
 */
public final class InitializationCallback implements Callback {

    final AdManager adManager;
    final InitializationListener listener;
    final String publisherId;

    public InitializationCallback(AdManager adManager, InitializationListener listener, String publisherId) {
        this.adManager = adManager;
        this.listener = listener;
        this.publisherId = publisherId;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // Code 3 also covers an IOException thrown while onResponse reads the body.
        fail(new AdException(3, "SDK not initialized. Can not reach the server: " + e.getMessage()));
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // A local registry, filled here and read only inside the posted task.
        AdapterVersionRegistry registry = new AdapterVersionRegistry();
        // try-with-resources closes the response on every path, the early returns included.
        try (response) {
            if (!response.isSuccessful()) {
                // Any status outside 200–299 fails with code 10 and the HTTP code, without reading
                // the body.
                fail(new AdException(10, "SDK not initialized. Server answered " + response.code()));
                return;
            }
            JSONArray versions = new JSONArray(response.body().string());
            for (int i = 0; i < versions.length(); i++) {
                JSONObject version = versions.getJSONObject(i);
                // A missing key or an entry that is not an object throws JSONException, which
                // fails initialization with code 10.
                registry.put(version.getString("className"), new AdapterVersionInfo(version.getString("minVersion"), version.getString("latestVersion")));
            }
        } catch (IOException e) {
            onFailure(call, e);
            return;
        } catch (JSONException e) {
            fail(new AdException(10, "SDK not initialized. Can not read the versions list: " + e.getMessage()));
            return;
        }
        // Reached only when every entry parsed. Loading adapters before applying the publisher ID
        // keeps the registry in place before anything else runs.
        new Handler(Looper.getMainLooper()).post(() -> {
            AdapterWaterfallManager.getInstance().loadAdapters(registry);
            AdManager.applyPublisherId(adManager, publisherId);
            listener.onInitializeSuccess();
        });
    }

    private void fail(AdException adException) {
        // Logged on the calling thread; only the listener call is posted to the main thread.
        Log.e("dortanex-core", adException.getMessage());
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializeFailed(adException));
    }
}
