package data;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import repository.EventStore;

/**
 * Keeps each undelivered event body in SharedPreferences under a key of its own. Preferences of
 * their own are meant: every entry is taken for an event. Without preferences nothing is kept.
 */
public final class EventStoreImpl implements EventStore {

    public static final String PREFERENCES = "dortanex_events";

    public void save(@Nullable SharedPreferences preferences, JSONObject body) {
        if (preferences != null) {
            preferences.edit().putString(UUID.randomUUID().toString(), body.toString()).apply();
        }
    }

    /**
     * An entry that is not a JSON object maps to null.
     */
    public HashMap<String, JSONObject> readAll(SharedPreferences preferences) {
        HashMap<String, JSONObject> events = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            events.put(entry.getKey(), read(preferences, entry.getKey()));
        }
        return events;
    }

    @Nullable
    public JSONObject read(SharedPreferences preferences, String key) {
        try {
            return new JSONObject(preferences.getString(key, ""));
        } catch (JSONException e) {
            return null;
        }
    }

    public void remove(SharedPreferences preferences, String key) {
        preferences.edit().remove(key).apply();
    }
}
