package contracts;

import org.json.JSONObject;

import dortanex.tech.dsp.AdRequest;

/**
 * Writes an ad request as the API server reads it; null when it can not be written.
 */
public interface RequestSerializer {

    JSONObject requestToJson(AdRequest adRequest);
}
