package request;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields of one creative in the API server's answer to an ad request.
 */
public final class RequestParams extends JSONObject {

    public RequestParams(@NonNull String json) throws JSONException {
        super(json);
    }
}
