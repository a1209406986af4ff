package dortanex.tech.dsp.presentation.ads;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.AdData;

/**
 * The creative that one ad request brought, with that request's ID.
 */
public final class AdResponse {

    @NonNull
    public final String requestID;
    @NonNull
    public final AdData content;

    public AdResponse(@NonNull String requestID, @NonNull AdData content) {
        this.requestID = requestID;
        this.content = content;
    }
}
