/*
 * One callback is made per adapter, holding that adapter's index in the manager. The manager's
 * notify methods receive only the index, plus the exception on failure. Both outcomes are logged
 * under the same tag with the adapter's short name.
 */
package dortanex.tech.core.mediation;

import android.util.Log;

import dortanex.tech.AdException;
import dortanex.tech.AdapterInitializationListener;
import dortanex.tech.MediationAdapter;

/**
 * Hands an adapter's initialization result to every listener waiting on its index.
 */
public final class AdapterInitCallback implements AdapterInitializationListener {

    final AdapterWaterfallManager manager;
    final MediationAdapter adapter;
    /**
     * The adapter is used only for its short name in logs; the index is what identifies it to the
     * manager.
     */
    final int index;

    public AdapterInitCallback(AdapterWaterfallManager manager, MediationAdapter adapter, int index) {
        this.manager = manager;
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onInitializationFinished() {
        Log.i("dortanex-waterfall", "Adapter ".concat(adapter.getShortName()).concat(" initialized"));
        manager.notifyInitialized(index);
    }

    @Override
    public void onInitializationFailed(AdException adException) {
        // The failure log appends the exception's JSON form after the adapter's short name.
        Log.e("dortanex-waterfall", "Adapter ".concat(adapter.getShortName()).concat(" not initialized. ").concat(adException.toJSONString()));
        manager.notifyInitFailed(index, adException);
    }
}
