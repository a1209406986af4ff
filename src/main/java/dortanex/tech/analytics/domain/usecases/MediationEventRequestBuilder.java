/*
 * Builds a mediation event request: the type, the name and the mediation info become a JSON body,
 * which the converter then wraps into a request for the given endpoint.
 */
package dortanex.tech.analytics.domain.usecases;

import androidx.annotation.NonNull;

import repository.RequestConverter;

import org.json.JSONObject;

import dortanex.tech.MediationInfo;

import data.RequestConverterImpl;

import okhttp3.Request;

public final class MediationEventRequestBuilder {

    final RequestConverter converter;

    public MediationEventRequestBuilder(RequestConverter converter) {
        this.converter = converter;
    }

    public JSONObject buildEventJson(String type, String name, @NonNull MediationInfo mediationInfo) {
        return ((RequestConverterImpl) converter).buildEventJson(type, name, mediationInfo);
    }

    public Request buildRequest(String type, String name, String endpoint, @NonNull MediationInfo mediationInfo) {
        JSONObject body = buildEventJson(type, name, mediationInfo);

        // The body goes on without a null check, so whatever buildEventJson returns reaches the
        // converter as is.
        return ((RequestConverterImpl) converter).buildRequest(endpoint, body);
    }
}
