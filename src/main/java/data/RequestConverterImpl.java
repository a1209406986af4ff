package data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import dortanex.tech.MediationInfo;
import dortanex.tech.analytics.domain.models.EventRequest;
import dortanex.tech.core.ApiBase;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import repository.RequestConverter;

/**
 * Builds the JSON bodies of events and the POST requests that carry them; a request without an
 * endpoint goes to the API server's events endpoint.
 */
public final class RequestConverterImpl implements RequestConverter {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    @NonNull
    public static String eventsEndpoint() {
        return ApiBase.url() + "/api/events";
    }

    /**
     * Null when the event can not be written as JSON.
     */
    @Nullable
    public JSONObject toJson(EventRequest request) {
        try {
            return new JSONObject()
                    .put("event", request.eventName)
                    .put("publisherID", request.publisherID)
                    .put("placementName", request.placementName)
                    .put("cabinetName", request.cabinetName)
                    .put("adFormat", request.adFormat)
                    .put("adapterName", request.adapterName)
                    .put("requestID", request.requestID)
                    .put("drumRequestID", request.drumRequestID)
                    .put("error", request.errorMessage);
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject buildEventJson(String type, String name, @NonNull MediationInfo mediationInfo) {
        HashMap<String, Object> json = new HashMap<>();
        json.put("event", type);
        json.put("placementName", name);
        json.put("network", mediationInfo.getNetworkName());
        return new JSONObject(json);
    }

    /**
     * A payload that is not a JSON object is sent as an empty object.
     */
    public JSONObject parseJson(String payload) {
        try {
            return new JSONObject(payload);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public Request buildRequest(JSONObject body) {
        return buildRequest(eventsEndpoint(), body);
    }

    public Request buildRequest(String endpoint, JSONObject body) {
        return new Request.Builder()
                .url(endpoint)
                .post(RequestBody.create(body.toString(), JSON))
                .build();
    }
}
