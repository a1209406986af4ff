/*
 * Each load builds a new ad from an AdConfig made out of the waterfall's parameters. It sets a
 * listener on that ad as both callback listener and analytics reporter, then starts the load on
 * the activity. Interstitial and rewarded ads are kept in maps keyed by ad-unit ID, so show and
 * destroy find them by the same ID the load used. A banner is held in a single field. initialize
 * does no work of its own and reports success at once.
 */
package dortanex.tech.adapters.dortanex;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Locale;

import dortanex.tech.AdapterInitializationListener;
import dortanex.tech.AdapterInitializationParameters;
import dortanex.tech.AdapterListener;
import dortanex.tech.AdapterParameters;
import dortanex.tech.AnalyticTracker;
import dortanex.tech.BannerAdapterListener;
import dortanex.tech.MediationAdapter;
import dortanex.tech.MediationInfo;
import dortanex.tech.RewardedAdapterListener;
import dortanex.tech.dsp.AdConfig;
import dortanex.tech.dsp.presentation.ads.BannerAd;
import dortanex.tech.dsp.presentation.ads.BaseAd;
import dortanex.tech.dsp.presentation.ads.InterstitialAd;
import dortanex.tech.dsp.presentation.ads.MultiCreativeAd;
import dortanex.tech.dsp.presentation.ads.RewardedAd;
import dortanex.tech.dsp.presentation.views.DortanexBannerView;

/**
 * The SDK's own adapter: it joins the waterfalls to the SDK's own ads, which load from the API
 * server. Its short name holds "core", so it is installed without a version check. It keeps each
 * unit's interstitial and rewarded ad, and the last banner it loaded, for the waterfalls to show
 * or destroy.
 */
public final class DortanexAdapter implements MediationAdapter {

    /**
     * Set only by initialize, and nothing resets it.
     */
    private boolean initialized;
    /**
     * Captured into each ad's listener at load time, so a tracker set later does not reach ads
     * that are already loading.
     */
    @Nullable
    private AnalyticTracker analyticTracker;
    private final HashMap<String, InterstitialAd> interstitialAds = new HashMap<>();
    private final HashMap<String, RewardedAd> rewardedAds = new HashMap<>();
    @Nullable
    private BannerAd bannerAd;

    /**
     * The ad's settings from the waterfall's parameters: the unit ID, the publisher ID and the
     * "CABINET" custom param from the server parameters, the debug flag and the device's language.
     */
    @NonNull
    private static AdConfig createAdConfig(@NonNull AdapterParameters parameters) {
        // Both values are cast to String, so a missing key gives a null field and a value that is
        // not a String throws ClassCastException.
        HashMap<String, Object> serverParameters = parameters.getServerParameters();
        AdConfig adConfig = new AdConfig();
        adConfig.publisherID = (String) serverParameters.get("publisherID");
        adConfig.unitID = parameters.getAdUnitId();
        adConfig.cabinetName = (String) serverParameters.get("CABINET");
        adConfig.platform = "android";
        adConfig.isDebugMode = parameters.isDebugMode();
        // Only the language part of the default locale, for example "en" for en_US.
        adConfig.locale = Locale.getDefault().getLanguage();
        return adConfig;
    }

    private void load(MultiCreativeAd ad, Activity activity, AdapterParameters parameters, AdapterListener listener) {
        // Interstitial and rewarded ads come through here. The banner path builds its own
        // DortanexBannerListener and calls the BaseAd overload directly.
        load(ad, activity, parameters, new DortanexAdListener(ad, listener, analyticTracker, new MediationInfo(getShortName())));
    }

    private void load(BaseAd ad, Activity activity, AdapterParameters parameters, DortanexAdListener adListener) {
        // Consent and the listener are set before loadAd, so callbacks raised during loading
        // already have a listener to reach.
        ad.setHasConsent(parameters.hasUserConsent());
        ad.setListener(adListener);
        ad.setAnalyticReporter(adListener);
        ad.loadAd(activity);
    }

    @Override
    public String getShortName() {
        // Also the network name in every MediationInfo this adapter reports.
        return "core";
    }

    @Override
    public String getAdapterVersion() {
        return "1.7.7";
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void initialize(Activity activity, AdapterInitializationParameters parameters, AdapterInitializationListener listener) {
        // No SDK setup happens here: the flag is set and success is reported before initialize
        // returns.
        initialized = true;
        listener.onInitializationFinished();
    }

    @Override
    public void setAnalyticTracker(AnalyticTracker analyticTracker) {
        this.analyticTracker = analyticTracker;
    }

    @Override
    public void loadInterstitial(Activity activity, AdapterParameters parameters, AdapterListener listener) {
        InterstitialAd interstitialAd = new InterstitialAd(createAdConfig(parameters), activity);
        // The ad is stored before loading, so a show or destroy for this unit finds it while it
        // still loads. An earlier ad under the same unit leaves the map without destroyAd being
        // called.
        interstitialAds.put(parameters.getAdUnitId(), interstitialAd);
        load(interstitialAd, activity, parameters, listener);
    }

    @Override
    public void showInterstitial(Activity activity, AdapterParameters parameters) {
        InterstitialAd interstitialAd = interstitialAds.get(parameters.getAdUnitId());
        // A show for a unit that was never loaded, or was already destroyed, does nothing and
        // reports nothing.
        if (interstitialAd != null) {
            interstitialAd.showAd(activity);
        }
    }

    @Override
    public void destroyInterstitial(AdapterParameters parameters) {
        // The ad is removed rather than read, so a later show for this unit finds nothing.
        InterstitialAd interstitialAd = interstitialAds.remove(parameters.getAdUnitId());
        if (interstitialAd != null) {
            interstitialAd.destroyAd();
        }
    }

    @Override
    public void loadRewarded(Activity activity, AdapterParameters parameters, RewardedAdapterListener listener) {
        RewardedAd rewardedAd = new RewardedAd(createAdConfig(parameters), activity);
        // Same keying by unit ID as interstitials, but in a separate map, so one unit can hold one
        // ad of each kind.
        rewardedAds.put(parameters.getAdUnitId(), rewardedAd);
        load(rewardedAd, activity, parameters, listener);
    }

    @Override
    public void showRewarded(Activity activity, AdapterParameters parameters) {
        RewardedAd rewardedAd = rewardedAds.get(parameters.getAdUnitId());
        if (rewardedAd != null) {
            rewardedAd.showAd(activity);
        }
    }

    @Override
    public void destroyRewarded(AdapterParameters parameters) {
        RewardedAd rewardedAd = rewardedAds.remove(parameters.getAdUnitId());
        if (rewardedAd != null) {
            rewardedAd.destroyAd();
        }
    }

    @Override
    public void loadBanner(Activity activity, AdapterParameters parameters, BannerAdapterListener listener) {
        AdConfig adConfig = createAdConfig(parameters);
        // Banner parameters give this adapter no unit ID; its unit is the waterfall's own.
        adConfig.unitID = (String) parameters.getServerParameters().get("coreBannerUnitID");
        // The field holds only the newest banner, so destroyBanner acts on that banner alone.
        bannerAd = new BannerAd(adConfig, activity);
        // The banner gets a DortanexBannerListener, built on the same ad, the current tracker and
        // a MediationInfo named "core".
        load(bannerAd, activity, parameters, new DortanexBannerListener(bannerAd, listener, analyticTracker, new MediationInfo(getShortName())));
    }

    /**
     * Frees the banner's view and closes the banner, which ends it for the waterfall.
     */
    @Override
    public void destroyBanner() {
        // Without a banner the call does nothing, so a second destroy is a no-op.
        if (bannerAd != null) {
            DortanexBannerView bannerView = bannerAd.getBannerView();
            if (bannerView != null) {
                // A banner whose view was never created skips this step and still gets closed.
                bannerView.release();
            }
            bannerAd.onAdClosed();
            // Cleared last, after the close, so a later load starts from an empty field.
            bannerAd = null;
        }
    }
}
