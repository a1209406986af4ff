/*
 * Gives an adapter its initialization parameters by reading them from the owning waterfall adapter
 * at each call, not when it is built. Server parameters are the owner's merged extras only when
 * the adapter's formatted class name contains the dortanex adapter's class name. Mediation extras,
 * consent and debug mode pass straight through from the owner.
 */
package dortanex.tech.core.mediation;

import androidx.annotation.NonNull;

import java.util.HashMap;

import dortanex.tech.AdapterInitializationParameters;
import dortanex.tech.MediationAdapter;
import dortanex.tech.utils.SdkUtils;

/**
 * Initialization parameters from the waterfall that starts the adapter; as with the load
 * parameters, only the dortanex adapter gets the merged extras.
 */
public final class WaterfallInitParameters implements AdapterInitializationParameters {

    final AbstractWaterfallAdapter owner;
    final MediationAdapter adapter;

    public WaterfallInitParameters(AbstractWaterfallAdapter owner, MediationAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    @NonNull
    public HashMap<String, Object> getServerParameters() {
        // Every adapter that does not match gets a new empty map on each call, never the owner's
        // extras.
        return SdkUtils.getFormattedClassName(adapter.getClass()).contains("dortanex.tech.adapters.dortanex.DortanexAdapter") ? owner.getMergedExtras() : new HashMap<>();
    }

    @Override
    @NonNull
    public HashMap<String, Object> getMediationExtras() {
        return owner.getMediationExtras();
    }

    @Override
    public boolean hasUserConsent() {
        return owner.hasUserConsent();
    }

    @Override
    public boolean isDebugMode() {
        return owner.isDebugMode();
    }
}
