package dortanex.tech.dsp;

import dortanex.tech.AnalyticPayload;

/**
 * The request IDs of an event of the SDK's own ads: the request's, and the impression ID of the
 * primary creative that a secondary request joins. The waterfall's tracker takes it as it is.
 */
public final class ReporterPayload extends AnalyticPayload {

    public ReporterPayload(String requestID, String drumRequestID) {
        super(requestID, drumRequestID);
    }
}
