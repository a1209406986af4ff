package dortanex.tech.analytics.domain.models;

/**
 * One analytics event about a waterfall's ad, as EventsService makes it.
 */
public final class EventRequest {

    public String eventName;
    public String publisherID;
    public String placementName;
    public String cabinetName;
    public String adFormat;
    public String adapterName;
    public String requestID;
    public String drumRequestID;
    public String errorMessage;
}
