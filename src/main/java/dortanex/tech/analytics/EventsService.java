/*
 * EventsService's two constructors differ only in the context. Without one, the OfflineEventSaver
 * gets null preferences. With one, the constructor reads every stored key from the app's private
 * preferences and calls sendStored once per key. The four setters hold context that makeEvent
 * copies into each EventRequest when it runs. Call them before makeEvent, because a field not yet
 * set is copied as null.
 */
package dortanex.tech.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import data.EventStoreImpl;
import data.RequestConverterImpl;
import dortanex.tech.AnalyticPayload;
import dortanex.tech.analytics.domain.models.EventRequest;
import dortanex.tech.analytics.domain.usecases.EventRequestFactory;
import dortanex.tech.analytics.domain.usecases.OfflineEventSaver;
import dortanex.tech.analytics.domain.usecases.StoredEventReader;
import dortanex.tech.analytics.domain.usecases.StoredRequestSender;
import okhttp3.Request;

/**
 * Sends a waterfall's analytics events to the API server. With a context, an event that is not
 * delivered is kept, and the kept ones are sent again when the next service is made.
 */
public final class EventsService {

    /**
     * One converter instance is shared by every stored-request resend and every event's request
     * factory.
     */
    private final RequestConverterImpl converter = new RequestConverterImpl();
    /**
     * The same store is handed to the saver and to the reader and senders of kept events, so all
     * of them act on one store.
     */
    private final EventStoreImpl storage = new EventStoreImpl();
    private final OfflineEventSaver eventSaver;
    private String publisherID;
    private String placementName;
    private String cabinetName;
    private String adFormat;

    public EventsService() {
        this(null);
    }

    public EventsService(@Nullable Context context) {
        // The preferences name and private mode match those used by UnexpectedErrorService, so
        // both services write to one preferences file.
        SharedPreferences preferences = context == null ? null : context.getSharedPreferences(EventStoreImpl.PREFERENCES, Context.MODE_PRIVATE);
        eventSaver = new OfflineEventSaver(preferences, storage);
        if (preferences != null) {
            // A StoredRequestSender is made for each key that readAll returns; an empty store
            // makes none.
            for (String key : new StoredEventReader(storage).readAll(preferences).keySet()) {
                new StoredRequestSender(preferences, key, storage).sendStored(converter);
            }
        }
    }

    public void setPublisherID(String publisherID) {
        this.publisherID = publisherID;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public void setCabinetName(String cabinetName) {
        this.cabinetName = cabinetName;
    }

    public void setAdFormat(String adFormat) {
        this.adFormat = adFormat;
    }

    /**
     * adapterName may be null. Publisher, placement, cabinet and format are copied at call time,
     * so a later setter does not change events already made.
     */
    public void makeEvent(@NonNull String eventName, @NonNull AnalyticPayload payload, @NonNull String errorMessage, String adapterName) {
        EventRequest event = new EventRequest();
        event.eventName = eventName;
        event.publisherID = publisherID;
        event.placementName = placementName;
        event.cabinetName = cabinetName;
        event.adFormat = adFormat;
        event.adapterName = adapterName;
        event.requestID = payload.requestID;
        event.drumRequestID = payload.drumRequestID;
        event.errorMessage = errorMessage;
        Request request = new EventRequestFactory(converter).buildRequest(event);
        // A null request from the factory is dropped without reaching the saver.
        if (request != null) {
            eventSaver.send(request);
        }
    }
}
