/*
 * Holds one shared, ordered list of mediation adapters and makes sure that requests to initialize
 * the same adapter share a single initialize call. loadAdapters builds the list by creating each
 * class named in ADAPTER_CLASS_NAMES by reflection and leaving out classes that are absent or
 * whose version is deprecated. An adapter's position in that list is the index that every other
 * method takes. initAdapter queues the caller's listener under that index and starts
 * initialization only when no attempt is pending. notifyInitialized or notifyInitFailed then tells
 * every queued listener the result and clears the queue, which lets a later call start a new
 * attempt.
 */
package dortanex.tech.core.mediation;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import versioning.AdapterVersionInfo;
import versioning.AdapterVersionRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import dortanex.tech.AdException;
import dortanex.tech.AdapterInitializationListener;
import dortanex.tech.AdapterInitializationParameters;
import dortanex.tech.MediationAdapter;
import dortanex.tech.utils.SdkUtils;

/**
 * Manages the initialization and loading of mediation adapters.
 */
public final class AdapterWaterfallManager {
    private static final String LOG_TAG = "dortanex-waterfall";
    /**
     * This order sets the adapter indices, but skipped classes shift later ones down: if
     * ApplovinAdapter cannot be created, IronSourceAdapter becomes index 1.
     */
    private static final List<String> ADAPTER_CLASS_NAMES = Arrays.asList("dortanex.tech.adapters.dortanex.DortanexAdapter", "dortanex.tech.adapters.applovin.ApplovinAdapter", "dortanex.tech.adapters.ironsource.IronSourceAdapter", "dortanex.tech.adapters.yandex.YandexAdapter", "dortanex.tech.adapters.mintegral.MintegralAdapter", "dortanex.tech.adapters.appnext.AppnextAdapter");
    /**
     * Created on the first getInstance call, then returned by every later call.
     */
    @Nullable
    private static AdapterWaterfallManager instance = null;
    /**
     * Only loadAdapters fills this list; a list position is the index used by initAdapter and the
     * listener map.
     */
    private final List<MediationAdapter> adapters = new ArrayList<>();
    // Pending initialization listeners, keyed by adapter index.
    private final HashMap<Integer, ArrayList<AdapterInitializationListener>> initListeners = new HashMap<>();

    @NonNull
    public static AdapterWaterfallManager getInstance() {
        if (instance == null) {
            instance = new AdapterWaterfallManager();
        }
        return instance;
    }

    @Nullable
    private MediationAdapter createAdapter(String className) {
        // Any failure gives null, including a missing class, no usable no-arg constructor, or a
        // class that is not a MediationAdapter; loadAdapters logs null as not installed.
        try {
            return (MediationAdapter) Class.forName(className).newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True from the first addInitListener for the index until notifyInitialized or
     * notifyInitFailed clears it.
     */
    public boolean isInitializing(int index) {
        return this.initListeners.containsKey(index);
    }

    /**
     * Does nothing when no attempt is pending; otherwise each listener is called in the order it
     * was added before the entry is dropped.
     */
    public void notifyInitialized(int index) {
        if (this.initListeners.containsKey(index)) {
            ArrayList<AdapterInitializationListener> listeners = this.initListeners.get(index);
            if (listeners != null) {
                for (AdapterInitializationListener listener : listeners) {
                    listener.onInitializationFinished();
                }
            }
            this.initListeners.remove(index);
        }
    }

    @NonNull
    public List<MediationAdapter> getAdapters() {
        return this.adapters;
    }

    @Nullable
    public MediationAdapter getAdapter(int index) {
        // An index past the end gives null: with three adapters loaded, index 3 returns null.
        if (this.adapters.size() > index) {
            return this.adapters.get(index);
        }
        return null;
    }

    public void notifyInitFailed(int index, AdException adException) {
        // Does nothing when no attempt is pending for the index.
        if (this.initListeners.containsKey(index)) {
            // The entry is removed before the listeners hear of the failure, so one that retries
            // starts a new attempt.
            ArrayList<AdapterInitializationListener> listeners = this.initListeners.remove(index);
            if (listeners != null) {
                for (AdapterInitializationListener listener : listeners) {
                    listener.onInitializationFailed(adException);
                }
            }
        }
    }

    /**
     * Joins an existing queue or starts a new one; creating the entry is what makes isInitializing
     * report true.
     */
    public void addInitListener(int index, AdapterInitializationListener adapterInitializationListener) {
        if (this.initListeners.containsKey(index)) {
            ArrayList<AdapterInitializationListener> listeners = this.initListeners.get(index);
            if (listeners != null) {
                listeners.add(adapterInitializationListener);
            }
            return;
        }
        ArrayList<AdapterInitializationListener> newList = new ArrayList<>();
        newList.add(adapterInitializationListener);
        this.initListeners.put(index, newList);
    }

    public void initAdapter(Activity activity, AdapterInitializationParameters adapterInitializationParameters, int index, AdapterInitializationListener adapterInitializationListener) {
        MediationAdapter adapter = getAdapter(index);
        // The four cases are an unknown index (fails at once with code 10), already initialized
        // (finishes at once), already initializing (queues), and otherwise start.
        if (adapter == null) {
            String message = "Can not init adapter with index " + index;
            Log.e(LOG_TAG, message);
            adapterInitializationListener.onInitializationFailed(new AdException(10, message));
        } else if (adapter.isInitialized()) {
            Log.i(LOG_TAG, "Adapter ".concat(adapter.getShortName()).concat(" already initialized"));
            adapterInitializationListener.onInitializationFinished();
        } else if (isInitializing(index)) {
            Log.i(LOG_TAG, "Adapter ".concat(adapter.getShortName().concat(" is initializing")));
            addInitListener(index, adapterInitializationListener);
        } else {
            Log.i(LOG_TAG, "Adapter ".concat(adapter.getShortName().concat(" start initializing")));
            // The listener is queued before initialize runs, so the index already counts as
            // initializing and any request that arrives in the meantime joins this queue instead
            // of starting a second initialize.
            addInitListener(index, adapterInitializationListener);
            adapter.initialize(activity, adapterInitializationParameters, new AdapterInitCallback(this, adapter, index));
        }
    }

    public void loadAdapters(@NonNull AdapterVersionRegistry adapterVersionRegistry) {
        // Pending listeners are dropped without being notified, and the indices are rebuilt from
        // scratch.
        this.initListeners.clear();
        this.adapters.clear();
        Log.i(LOG_TAG, "-------- ADAPTERS --------");
        for (String className : ADAPTER_CLASS_NAMES) {
            MediationAdapter adapter = createAdapter(className);
            if (adapter != null) {
                // Adapters whose short name contains "core" skip the registry version check.
                if (adapter.getShortName().contains("core")) {
                    this.adapters.add(adapter);
                } else {
                    AdapterVersionInfo versionInfo = adapterVersionRegistry.getVersionInfo(className);
                    // An adapter with no registry entry is still installed; it is only logged as
                    // unknown.
                    if (versionInfo == null) {
                        Log.e(LOG_TAG, adapter.getShortName().concat(" — INSTALLED (UNKNOWN)"));
                        this.adapters.add(adapter);
                        continue;
                    }
                    String latestVersion = versionInfo.latestVersion;
                    String minVersion = versionInfo.minVersion;
                    String adapterVersion = adapter.getAdapterVersion();
                    String adapterLabel = adapter.getShortName().concat(" " + adapterVersion);
                    // Deprecated adapters are left out of the list, so every adapter after them
                    // moves to a lower index.
                    if (SdkUtils.isDeprecatedVersion(minVersion, adapterVersion)) {
                        Log.e(LOG_TAG, adapterLabel + " — NOT INSTALLED (Deprecated version. Please update to " + latestVersion + ")");
                    } else if (SdkUtils.isNewVersionAvailable(latestVersion, adapterVersion)) {
                        Log.e(LOG_TAG, adapterLabel + " — INSTALLED (Update avaliable. Latest version is " + latestVersion);
                        this.adapters.add(adapter);
                    } else {
                        Log.i(LOG_TAG, adapterLabel + " — INSTALLED");
                        this.adapters.add(adapter);
                    }
                }
            } else {
                // The log label drops the package prefix, so a missing Yandex adapter is logged as
                // "yandex.YandexAdapter".
                Log.e(LOG_TAG, className.replace("dortanex.tech.adapters.", "") + " — NOT INSTALLED");
            }
        }
        Log.i(LOG_TAG, "-------- -------- --------");
    }
}
