/*
 * Turns an EventRequest into an OkHttp request in two steps through the shared converter: it first
 * serialises the event to JSON, then wraps that JSON as a request.
 */
package dortanex.tech.analytics.domain.usecases;

import repository.RequestConverter;

import org.json.JSONObject;

import dortanex.tech.analytics.domain.models.EventRequest;

import data.RequestConverterImpl;

import okhttp3.Request;

public final class EventRequestFactory {

    final RequestConverter converter;

    public EventRequestFactory(RequestConverter converter) {
        this.converter = converter;
    }

    public JSONObject toJson(EventRequest request) {
        return ((RequestConverterImpl) converter).toJson(request);
    }

    public Request buildRequest(EventRequest request) {
        JSONObject json = toJson(request);

        // A null JSON result short-circuits to a null request, so callers must check the result
        // before sending it.
        if (json == null) {
            return null;
        }

        return ((RequestConverterImpl) converter).buildRequest(json);
    }
}
