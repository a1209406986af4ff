/*
 * Gives a MediationAdapter whose short name and version come from INSTALLABLE, keyed by the
 * concrete subclass's class name. Construction fails unless a test has put that subclass into the
 * map. initialize stores its parameters, marks the adapter initialized and reports finished before
 * returning. Each load stores the last parameters and listener and counts the call, each destroy
 * counts one, and the show methods and setAnalyticTracker do nothing.
 */
package dortanex.tech.adapters;

import android.app.Activity;

import java.util.HashMap;

import dortanex.tech.AdapterInitializationListener;
import dortanex.tech.AdapterInitializationParameters;
import dortanex.tech.AdapterListener;
import dortanex.tech.AdapterParameters;
import dortanex.tech.AnalyticTracker;
import dortanex.tech.BannerAdapterListener;
import dortanex.tech.MediationAdapter;
import dortanex.tech.RewardedAdapterListener;

/**
 * A test's adapter under a class name that AdapterWaterfallManager lists. It can be created only
 * while a test names it in INSTALLABLE, so it never joins other tests' waterfalls; it keeps what
 * the waterfall hands it.
 */
public abstract class FakeAdapter implements MediationAdapter {

    /** Class name to {short name, version}. */
    public static final HashMap<String, String[]> INSTALLABLE = new HashMap<>();

    /**
     * Read once, during construction: removing the map entry later does not change an adapter that
     * already exists.
     */
    private final String[] nameAndVersion = INSTALLABLE.get(getClass().getName());
    private boolean initialized;
    public AdapterInitializationParameters initParameters;
    public AdapterParameters parameters;
    public AdapterListener listener;
    public int loads;
    public int destroyed;

    protected FakeAdapter() {
        // Field initializers run before the constructor body, so the lookup above has already
        // happened here.
        if (nameAndVersion == null) {
            throw new IllegalStateException(getClass().getName() + " is not installable now");
        }
    }

    @Override
    public String getShortName() {
        return nameAndVersion[0];
    }

    @Override
    public String getAdapterVersion() {
        return nameAndVersion[1];
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void initialize(Activity activity, AdapterInitializationParameters parameters, AdapterInitializationListener listener) {
        initParameters = parameters;
        initialized = true;
        // The listener is called synchronously, so the waterfall sees the adapter initialized
        // before initialize returns.
        listener.onInitializationFinished();
    }

    @Override
    public void setAnalyticTracker(AnalyticTracker analyticTracker) {
    }

    /**
     * Only the latest call's parameters and listener are kept, and loads counts calls of every ad
     * type together.
     */
    private void load(AdapterParameters parameters, AdapterListener listener) {
        this.parameters = parameters;
        this.listener = listener;
        loads++;
    }

    @Override
    public void loadInterstitial(Activity activity, AdapterParameters parameters, AdapterListener listener) {
        load(parameters, listener);
    }

    @Override
    public void loadRewarded(Activity activity, AdapterParameters parameters, RewardedAdapterListener listener) {
        load(parameters, listener);
    }

    @Override
    public void loadBanner(Activity activity, AdapterParameters parameters, BannerAdapterListener listener) {
        load(parameters, listener);
    }

    @Override
    public void showInterstitial(Activity activity, AdapterParameters parameters) {
    }

    @Override
    public void showRewarded(Activity activity, AdapterParameters parameters) {
    }

    @Override
    public void destroyInterstitial(AdapterParameters parameters) {
        // destroyed counts interstitial, rewarded and banner destroys together.
        destroyed++;
    }

    @Override
    public void destroyRewarded(AdapterParameters parameters) {
        destroyed++;
    }

    @Override
    public void destroyBanner() {
        destroyed++;
    }
}
