package dortanex.tech.analytics.domain.usecases;

import android.content.SharedPreferences;

import repository.EventStore;
import repository.RequestConverter;

import java.util.Collections;

import org.json.JSONObject;

import data.EventStoreImpl;
import data.RequestConverterImpl;

import y4.f_2;
import y4.l_2;
import y4.x_2;
import y4.z_2;

public final class StoredRequestSender {

    /**
     * The callback reads this sender's preferences, storage and key when the response arrives.
     */
    final f_2 callback = new ClearOnSuccessCallback(this);

    private final x_2 client = new x_2.a_2()
            .g(Collections.singletonList(l_2.j))
            .c();

    final SharedPreferences preferences;

    final EventStore storage;

    final String key;

    public StoredRequestSender(SharedPreferences preferences, String key, EventStore storage) {
        this.preferences = preferences;
        this.storage = storage;
        this.key = key;
    }

    /**
     * The stored entry is removed only after a 200 response. A failed or non-200 send leaves it
     * under the key. The converter must be a RequestConverterImpl.
     */
    public void sendStored(RequestConverter converter) {
        JSONObject stored = ((EventStoreImpl) storage).read(preferences, key);
        if (stored == null) {
            // Nothing readable under the key: clear it
            ((EventStoreImpl) storage).remove(preferences, key);

            return;
        }

        z_2 request = ((RequestConverterImpl) converter).buildRequest(stored);
        client.a(request).b(callback);
    }
}
