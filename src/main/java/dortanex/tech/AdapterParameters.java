package dortanex.tech;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * What an adapter gets to load one ad, picked for that adapter by its class name.
 */
public interface AdapterParameters {

    String getAdUnitId();

    @NonNull
    HashMap<String, Object> getServerParameters();

    String getThirdPartyAdPlacementId();

    boolean hasUserConsent();

    boolean isDebugMode();
}
