package dortanex.tech.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import data.RequestConverterImpl;
import dortanex.tech.MediationInfo;
import dortanex.tech.analytics.domain.usecases.HttpSender;
import dortanex.tech.analytics.domain.usecases.MediationEventRequestBuilder;
import dortanex.tech.core.mediation.IronSourceRequest;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * Tells the API server which ad network filled a placement ("ad_loaded") and when that ad was
 * shown or clicked, tagged with the SSP request ID that the waterfall passed over. Nothing is sent
 * before a network has loaded.
 */
public final class ISAnalyticService implements Callback {

    private final MediationEventRequestBuilder requestBuilder = new MediationEventRequestBuilder(new RequestConverterImpl());
    private final HttpSender sender = new HttpSender();
    private String placementName;
    @Nullable
    private String requestID;
    @Nullable
    private MediationInfo mediationInfo;

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public void setRequestID(@Nullable String requestID) {
        this.requestID = requestID;
    }

    public void setMediationInfo(@Nullable MediationInfo mediationInfo) {
        this.mediationInfo = mediationInfo;
    }

    /**
     * The request hears when the "ad_loaded" event has been answered.
     */
    public void registerRequest(@NonNull IronSourceRequest request) {
        send("ad_loaded", request);
    }

    public void trackView() {
        send("ad_shown", this);
    }

    public void trackClick() {
        send("ad_clicked", this);
    }

    public void reset() {
        requestID = null;
        mediationInfo = null;
    }

    private void send(String type, Callback callback) {
        if (mediationInfo == null) {
            return;
        }
        String endpoint = HttpUrl.get(RequestConverterImpl.eventsEndpoint()).newBuilder().addQueryParameter("requestID", requestID).build().toString();
        sender.send(requestBuilder.buildRequest(type, placementName, endpoint, mediationInfo), callback);
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        response.close();
    }
}
