/*
 * Each getter reads the waterfall on every call rather than copying values at construction, so
 * results follow the waterfall's current state. Consent and debug mode pass through for every
 * adapter.
 */
package dortanex.tech.core.mediation;

import androidx.annotation.NonNull;

import java.util.HashMap;

import dortanex.tech.AdapterParameters;

/**
 * Interstitial parameters for one adapter, from the keys AdManager puts in the waterfall's config.
 * Only the dortanex adapter gets the unit ID and the merged extras.
 */
public final class InterstitialAdapterParameters implements AdapterParameters {

    final InterstitialWaterfall waterfall;
    final String adapterClassName;

    public InterstitialAdapterParameters(InterstitialWaterfall waterfall, String adapterClassName) {
        this.waterfall = waterfall;
        this.adapterClassName = adapterClassName;
    }

    /**
     * A substring test on the formatted class name, so any name containing the dortanex adapter's
     * class name matches.
     */
    private boolean isDortanexAdapter() {
        return adapterClassName.contains("dortanex.tech.adapters.dortanex.DortanexAdapter");
    }

    @Override
    public String getAdUnitId() {
        // Other adapters get null. The extra is cast to String, so a non-string value under
        // coreInterstitialUnitID throws ClassCastException.
        return isDortanexAdapter() ? (String) waterfall.getMergedExtras().get("coreInterstitialUnitID") : null;
    }

    @Override
    @NonNull
    public HashMap<String, Object> getServerParameters() {
        // Non-dortanex adapters get a new empty map on each call.
        return isDortanexAdapter() ? waterfall.getMergedExtras() : new HashMap<>();
    }

    @Override
    public String getThirdPartyAdPlacementId() {
        // No adapter gets a third-party placement ID from these parameters.
        return null;
    }

    @Override
    public boolean hasUserConsent() {
        return waterfall.hasUserConsent();
    }

    @Override
    public boolean isDebugMode() {
        return waterfall.isDebugMode();
    }
}
