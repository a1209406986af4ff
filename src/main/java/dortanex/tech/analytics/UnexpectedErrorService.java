package dortanex.tech.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import java.util.HashMap;

import data.EventStoreImpl;
import data.RequestConverterImpl;
import dortanex.tech.analytics.domain.usecases.OfflineEventSaver;
import dortanex.tech.analytics.domain.usecases.PayloadRequestBuilder;

/**
 * Reports an uncaught error to the API server with the publisher ID and cabinet it was last
 * initialized with, then hands it on to the handler that was there before. With a context, a
 * report that is not delivered is kept for EventsService to send again.
 */
public final class UnexpectedErrorService implements Thread.UncaughtExceptionHandler {

    private static UnexpectedErrorService instance;
    @Nullable
    private Thread.UncaughtExceptionHandler previousHandler;
    @Nullable
    private SharedPreferences preferences;
    private String publisherId;
    private String cabinetName;

    public static synchronized UnexpectedErrorService getInstance() {
        if (instance == null) {
            instance = new UnexpectedErrorService();
        }
        return instance;
    }

    public void initialize(String publisherId, String cabinetName) {
        this.publisherId = publisherId;
        this.cabinetName = cabinetName;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * A null context keeps the preferences of an earlier call.
     */
    public void initialize(@Nullable Context context, String publisherId, String cabinetName) {
        if (context != null) {
            preferences = context.getSharedPreferences(EventStoreImpl.PREFERENCES, Context.MODE_PRIVATE);
        }
        initialize(publisherId, cabinetName);
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("event", "unexpected_error");
        payload.put("publisherID", publisherId);
        payload.put("cabinetName", cabinetName);
        payload.put("error", Log.getStackTraceString(throwable));
        RequestConverterImpl converter = new RequestConverterImpl();
        new OfflineEventSaver(preferences, new EventStoreImpl())
                .send(new PayloadRequestBuilder(converter).buildRequest(new JSONObject(payload).toString(), RequestConverterImpl.eventsEndpoint()));
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
