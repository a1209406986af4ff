package dortanex.tech.dsp.domain.usecases;

import org.json.JSONObject;

import contracts.RequestSerializer;
import dortanex.tech.dsp.AdRequest;

/**
 * Writes an ad request as the body that is posted to the API server.
 */
public final class AdRequestSerializer {

    public JSONObject serialize(AdRequest adRequest, RequestSerializer serializer) {
        return serializer.requestToJson(adRequest);
    }
}
