package dortanex.tech.analytics.domain.usecases;

import M4.e_2;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import repository.EventStore;

import java.io.IOException;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import data.EventStoreImpl;

import y4.A_2;
import y4.f_2;
import y4.l_2;
import y4.x_2;
import y4.z_2;

public final class OfflineEventSaver {

    /**
     * Holds this saver, so any send failure is routed back to storeFailed.
     */
    final f_2 callback = new SendFailureCallback(this);

    private final x_2 client = new x_2.a_2()
            .g(Collections.singletonList(l_2.j))
            .c();

    final SharedPreferences preferences;

    final EventStore storage;

    public OfflineEventSaver(SharedPreferences preferences, EventStore storage) {
        this.preferences = preferences;
        this.storage = storage;
    }

    /**
     * Returns null on an IOException or JSONException, so bodies that are not valid UTF-8 JSON are
     * dropped, not stored.
     */
    private JSONObject parseBody(A_2 body) {
        e_2 buffer = new e_2();
        try {
            body.writeTo(buffer);
            return new JSONObject(buffer.readUtf8());
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /**
     * Static bridge that lets the callback reach the private storeFailed method.
     */
    public static void handleFailure(OfflineEventSaver saver, y4.e_2 call) {
        saver.storeFailed(call);
    }

    // Stores the JSON body of a request that was not delivered
    private void storeFailed(@NonNull y4.e_2 call) {
        A_2 body = call.request().a();

        // Requests without a body from a() are never stored.
        if (body == null) {
            return;
        }

        JSONObject json = parseBody(body);

        if (json == null) {
            return;
        }

        ((EventStoreImpl) storage).save(preferences, json);
    }

    public void send(z_2 request) {
        client.a(request).b(callback);
    }
}
