package dortanex.tech;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * An ad error with a numeric code. The external info carries values that the failing adapter
 * learned, such as the "requestID" of its ad request; "caused" names the waterfall that reported it.
 */
public class AdException extends Exception {

    private final int code;
    @NonNull
    private final HashMap<String, Object> externalInfo;
    private String caused;

    public AdException(int code, String message) {
        this(code, message, new HashMap<>());
    }

    public AdException(int code, String message, @NonNull HashMap<String, Object> externalInfo) {
        super(message);
        this.code = code;
        this.externalInfo = externalInfo;
    }

    public int getCode() {
        return code;
    }

    @NonNull
    public HashMap<String, Object> getExternalInfo() {
        return externalInfo;
    }

    public void setCaused(String caused) {
        this.caused = caused;
    }

    @NonNull
    public String toJSONString() {
        HashMap<String, Object> json = new HashMap<>();
        json.put("code", code);
        json.put("message", getMessage());
        json.put("caused", caused);
        return new JSONObject(json).toString();
    }
}
