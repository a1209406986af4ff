package dortanex.tech.dsp;

/**
 * The ad request that a load has sent.
 */
public final class RequestInfo {

    public final String requestID;

    public RequestInfo(String requestID) {
        this.requestID = requestID;
    }
}
