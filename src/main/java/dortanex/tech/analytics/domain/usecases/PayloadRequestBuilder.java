/*
 * Builds a request from a raw payload string: the converter parses the string into JSON, and that
 * JSON becomes the body of a request to the given endpoint.
 */
package dortanex.tech.analytics.domain.usecases;

import repository.RequestConverter;

import org.json.JSONObject;

import data.RequestConverterImpl;

import okhttp3.Request;

public final class PayloadRequestBuilder {

    final RequestConverter converter;

    public PayloadRequestBuilder(RequestConverter converter) {
        this.converter = converter;
    }

    public JSONObject parseJson(String payload) {
        return ((RequestConverterImpl) converter).parseJson(payload);
    }

    public Request buildRequest(String payload, String endpoint) {
        JSONObject body = parseJson(payload);

        return ((RequestConverterImpl) converter).buildRequest(endpoint, body);
    }
}
