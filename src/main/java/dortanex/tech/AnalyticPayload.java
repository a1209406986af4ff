package dortanex.tech;

/**
 * The request IDs an analytics event is about.
 */
public class AnalyticPayload {

    public final String requestID;
    public final String drumRequestID;

    public AnalyticPayload(String requestID, String drumRequestID) {
        this.requestID = requestID;
        this.drumRequestID = drumRequestID;
    }
}
