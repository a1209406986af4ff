/*
 * Resends one stored event. sendStored reads the JSON saved under the key, rebuilds a request with
 * the converter and sends it asynchronously, and ClearOnSuccessCallback deletes the entry once the
 * server returns 200. The callback reads the preferences, storage and key back from this object,
 * so all three are fixed at construction.
 */
package dortanex.tech.analytics.domain.usecases;

import android.content.SharedPreferences;

import repository.EventStore;
import repository.RequestConverter;

import java.util.Collections;

import org.json.JSONObject;

import data.EventStoreImpl;
import data.RequestConverterImpl;

import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class StoredRequestSender {

    final Callback callback = new ClearOnSuccessCallback(this);

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectionSpecs(Collections.singletonList(ConnectionSpec.MODERN_TLS))
            .build();

    final SharedPreferences preferences;

    final EventStore storage;

    final String key;

    public StoredRequestSender(SharedPreferences preferences, String key, EventStore storage) {
        this.preferences = preferences;
        this.storage = storage;
        this.key = key;
    }

    public void sendStored(RequestConverter converter) {
        JSONObject stored = ((EventStoreImpl) storage).read(preferences, key);
        if (stored == null) {
            // Nothing readable under the key: clear it
            ((EventStoreImpl) storage).remove(preferences, key);

            return;
        }

        // No endpoint is passed here, so the converter decides where the request goes.
        Request request = ((RequestConverterImpl) converter).buildRequest(stored);
        client.newCall(request).enqueue(callback);
    }
}
