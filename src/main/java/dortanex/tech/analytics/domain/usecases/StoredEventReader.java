/*
 * Reads every stored event from the given preferences through the store and returns them as a map
 * from string keys to JSON objects.
 */
package dortanex.tech.analytics.domain.usecases;

import android.content.SharedPreferences;

import repository.EventStore;

import java.util.HashMap;

import org.json.JSONObject;

import data.EventStoreImpl;

public final class StoredEventReader {

    final EventStore storage;

    public StoredEventReader(EventStore storage) {
        this.storage = storage;
    }

    public HashMap<String, JSONObject> readAll(SharedPreferences preferences) {
        return ((EventStoreImpl) storage).readAll(preferences);
    }
}
