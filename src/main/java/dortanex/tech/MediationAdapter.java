package dortanex.tech;

import android.app.Activity;

/**
 * An ad network's adapter. AdapterWaterfallManager creates each by class name with its public
 * no-argument constructor; a waterfall initializes it once, then loads and shows its ads.
 */
public interface MediationAdapter {

    String getShortName();

    String getAdapterVersion();

    boolean isInitialized();

    void initialize(Activity activity, AdapterInitializationParameters parameters, AdapterInitializationListener listener);

    void setAnalyticTracker(AnalyticTracker analyticTracker);

    void loadInterstitial(Activity activity, AdapterParameters parameters, AdapterListener listener);

    void showInterstitial(Activity activity, AdapterParameters parameters);

    void destroyInterstitial(AdapterParameters parameters);

    void loadRewarded(Activity activity, AdapterParameters parameters, RewardedAdapterListener listener);

    void showRewarded(Activity activity, AdapterParameters parameters);

    void destroyRewarded(AdapterParameters parameters);

    void loadBanner(Activity activity, AdapterParameters parameters, BannerAdapterListener listener);

    void destroyBanner();
}
