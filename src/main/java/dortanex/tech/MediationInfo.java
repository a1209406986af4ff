package dortanex.tech;

import androidx.annotation.NonNull;

/**
 * Which ad network filled or showed an ad, as its adapter reports it.
 */
public final class MediationInfo {

    @NonNull
    private final String networkName;

    public MediationInfo(@NonNull String networkName) {
        this.networkName = networkName;
    }

    @NonNull
    public String getNetworkName() {
        return networkName;
    }
}
