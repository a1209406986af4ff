/*
 * Sends event requests and keeps a copy of any that fail. The shared SendFailureCallback calls
 * storeFailed on a transport error or on any status other than 200. storeFailed reads the request
 * body back into JSON and saves it through the store into the given preferences. One client and
 * one callback instance serve every send, and the callback reaches the preferences and storage
 * through this object.
 */
package dortanex.tech.analytics.domain.usecases;

import okio.Buffer;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import repository.EventStore;

import java.io.IOException;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import data.EventStoreImpl;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class OfflineEventSaver {

    final Callback callback = new SendFailureCallback(this);

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectionSpecs(Collections.singletonList(ConnectionSpec.MODERN_TLS))
            .build();

    final SharedPreferences preferences;

    final EventStore storage;

    public OfflineEventSaver(SharedPreferences preferences, EventStore storage) {
        this.preferences = preferences;
        this.storage = storage;
    }

    /**
     * Writes the body into an in-memory buffer and parses it as UTF-8 JSON. A write error, or a
     * body that is not a JSON object, yields null instead of throwing.
     */
    private JSONObject parseBody(RequestBody body) {
        Buffer buffer = new Buffer();
        try {
            body.writeTo(buffer);
            return new JSONObject(buffer.readUtf8());
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    // Stores the JSON body of a request that was not delivered
    void storeFailed(@NonNull Call call) {
        RequestBody body = call.request().body();

        // Requests without a body are never stored.
        if (body == null) {
            return;
        }

        JSONObject json = parseBody(body);

        // Bodies that can't be parsed are dropped, not stored.
        if (json == null) {
            return;
        }

        ((EventStoreImpl) storage).save(preferences, json);
    }

    public void send(Request request) {
        client.newCall(request).enqueue(callback);
    }
}
