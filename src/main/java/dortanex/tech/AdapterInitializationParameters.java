package dortanex.tech;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * What an adapter gets to initialize: the waterfall's server parameters (for the SDK's own adapter
 * only), the host's metadata, consent and debug flag.
 */
public interface AdapterInitializationParameters {

    @NonNull
    HashMap<String, Object> getServerParameters();

    @NonNull
    HashMap<String, Object> getMediationExtras();

    boolean hasUserConsent();

    boolean isDebugMode();
}
