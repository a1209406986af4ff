package dortanex.tech.core;

/**
 * Names the waterfall a listener callback is about.
 */
public final class AdPayload {

    public final String placementName;

    public AdPayload(String placementName) {
        this.placementName = placementName;
    }
}
