/*
 * Entry points the Unreal side calls to configure and drive the ad SDK. Initialization options go
 * to a MobileAds initializer, which is held from construction until initializeMobileAds gives it
 * the ad manager and activity and then drops it. After that, the setters that feed the initializer
 * only store values on UnrealAdManager. Per-format calls are routed by ad type code to the
 * manager's bridges, and impression queries read the manager's impression data. Ad type 2 counts
 * as always loaded, has empty impression values, and reports a fixed event sequence when shown.
 */
package com.velvovik.plugin.unreal;

import android.app.Activity;

import com.velvovik.sdk.base.MainThreadExecutor;

import ads.ConsentFlow;

import mobileads.MobileAds;

/**
 * Bridge between Unreal C++ and Android SDK
 */
public final class CASBridge {

    private final UnrealAdManager adManager;
    /**
     * Non-null only until initializeMobileAds runs; the setters that feed it check it first.
     */
    private MobileAds.Initializer initializer;

    public CASBridge(Activity activity) {
        adManager = new UnrealAdManager(activity);
        initializer = MobileAds.getInitializer();
    }

    /**
     * Runs on the main thread through showConsentFlow. It shows the manager's consent flow when
     * forced and dismisses it otherwise.
     */
    private void runConsentFlow(boolean forceRequestConsent) {
        ConsentFlow flow = adManager.getConsentFlow(true);

        if (forceRequestConsent) {
            flow.show();
        } else {
            flow.dismiss();
        }
    }

    public void addTestDeviceId(String adTestDeviceId) {
        MobileAds.settings.getTestDeviceIds().add(adTestDeviceId);
    }

    public void destroyAd(int adType) {
        this.adManager.getAdBridge(adType).destroyView();
    }

    /**
     * Each impression getter returns an empty or zero value for ad type 2 without asking the
     * manager.
     */
    public String getImpressionAdUnit(int adType) {
        if (adType == 2) {
            return "";
        }
        return this.adManager.getImpression(adType).getUnitId();
    }

    public float getImpressionCPM(int adType) {
        if (adType == 2) {
            return 0f;
        }
        // Revenue is multiplied by 1000 and narrowed to float. For example, a revenue of 0.0025 is
        // returned as 2.5.
        return (float) (this.adManager.getImpression(adType).getRevenue() * 1000.0);
    }

    public String getImpressionCreative(int adType) {
        if (adType == 2) {
            return "";
        }
        String creative = this.adManager.getImpression(adType).getCreativeId();
        // A missing creative id is returned as an empty string.
        return creative != null ? creative : "";
    }

    public int getImpressionDepth(int adType) {
        if (adType == 2) {
            return 0;
        }
        return this.adManager.getImpression(adType).getAdDepth();
    }

    public float getImpressionLifetimeRevenue(int adType) {
        if (adType == 2) {
            return 0f;
        }
        return (float) this.adManager.getImpression(adType).getLifetimeRevenue();
    }

    public String getImpressionNetwork(int adType) {
        if (adType == 2) {
            return "";
        }
        return this.adManager.getImpression(adType).getSourceName();
    }

    public String getInitializationError() {
        return this.adManager.getInitializationError();
    }

    public String getMobileAdsVersion() {
        return MobileAds.getVersion();
    }

    public int getUserConsentFlowStatus() {
        return this.adManager.getConsentFlowState();
    }

    public int getUserConsentForAds() {
        return MobileAds.settings.getUserConsent();
    }

    public String getUserCountryCode() {
        return this.adManager.getUserCountryCode();
    }

    public void hideAd(int adType) {
        // Only type 3, the banner, and type 4, the medium rectangle, can be hidden; any other type
        // is ignored.
        switch (adType) {

            case 4:
                adManager.mrec.hide();
                break;

            case 3:
                adManager.banner.hide();
                break;
        }
    }

    public void hideMRecAd() {
        adManager.mrec.hide();
    }

    public void initializeMobileAds() {
        // Runs at most once. The initializer is cleared after it receives the manager and
        // activity, so later calls return at once.
        if (this.initializer == null) return;
        this.initializer.attachAdManager(adManager);
        this.initializer.setContext(adManager.activity);
        this.initializer = null;
    }

    public boolean isAdLoaded(int adType) {
        // Type 2 is always reported as loaded.
        if (adType == 2) {
            return true;
        }
        return this.adManager.getAdBridge(adType).isAdLoaded();
    }

    public boolean isInitializedAds() {
        // True once the manager holds a non-null SDK instance.
        return this.adManager.sdkInstance != null;
    }

    public boolean isUserConsentRequired() {
        return this.adManager.isUserConsentRequired();
    }

    public void loadAd(int adType) {
        this.adManager.getAdBridge(adType).loadAd(adManager.activity, adManager.pluginConfig);
    }

    public void loadBannerAd(int sizeType) {
        // The size code is set first, so loadBanner reads it when the posted load runs.
        this.adManager.banner.sizeType = sizeType;
        this.adManager.banner.loadAd(adManager.activity, adManager.pluginConfig);
    }

    public void restartInterstitialAdInterval() {
        MobileAds.settings.restartInterstitialInterval();
    }

    public void setAdsMuted(boolean mute) {
        MobileAds.settings.setAdsMuted(mute);
    }

    public void setAutoloadEnabled(int adType, boolean enabled) {
        adManager.getAdBridge(adType).setAutoloadEnabled(enabled);
    }

    public void setAutoshowEnabled(int adType, boolean enabled) {
        // Autoshow maps to visibility: enabling it shows the view and disabling it hides it.
        adManager.getAdBridge(adType).onVisibilityChanged(enabled);
    }

    public void setBannerAdPosition(int adPosition, int offsetX, int offsetY) {
        adManager.banner.setPosition(adPosition, offsetX, offsetY);
    }

    public void setBannerAdRefreshInterval(int seconds) {
        adManager.banner.setRefreshInterval(seconds);
    }

    public void setConsentFlowEnabled(boolean enabled, int consentFlowStatus, String countryCode) {
        // Status and country are always stored on the manager, but the flow reaches the
        // initializer only before initializeMobileAds.
        adManager.consentFlowStatus = consentFlowStatus;
        adManager.consentCountryCode = countryCode;
        if (this.initializer != null) {
            this.initializer.setConsentFlow(adManager.getConsentFlow(enabled));
        }
    }

    public void setInitializationExtras(String key, String value) {
        if (this.initializer != null) {
            this.initializer.setExtras(key, value);
        }
    }

    public void setInterstitialAdMinimumInterval(int seconds) {
        MobileAds.settings.setInterstitialMinimumInterval(seconds);
    }

    public void setLocationCollectionEnabled(boolean enabled) {
        MobileAds.targeting.setLocationCollectionEnabled(enabled);
    }

    public void setMRecAdPosition(int adPosition, int offsetX, int offsetY) {
        adManager.mrec.setPosition(adPosition, offsetX, offsetY);
    }

    public void setMRecAdRefreshInterval(int seconds) {
        adManager.mrec.setRefreshInterval(seconds);
    }

    public void setMetaDataProcessingOptions(int options) {
        // An option of 0 sends nothing, 2 sends an empty value under this key, and any other value
        // sends LDU.
        if (this.initializer != null && options != 0) {
            this.initializer.setExtras(
                    "FB_dp",
                    ((options == 2) ? "" : "LDU"));
        }
    }

    public void setPluginConfig(String config, String pluginVersion) {
        // The config is always stored, because each later loadAd passes it to the bridge as the
        // identifier to load with.
        adManager.pluginConfig = config;
        if (this.initializer != null) {
            this.initializer.setPluginInfo("Unreal", pluginVersion);
            this.initializer.setPluginConfig(config);
        }
    }

    public void setTestAdModeForInit() {
        // Test mode is kept on the manager and, before initialization, also passed to the
        // initializer.
        adManager.testAdMode = true;
        if (this.initializer != null) {
            this.initializer.setTestMode(true);
        }
    }

    public void setTrialAdFreeInterval(int intervalSec) {
        MobileAds.getAdFree().setTrialInterval(intervalSec);
    }

    public void setUserAgeForAds(int age) {
        MobileAds.targeting.setUserAge(age);
    }
    public void setUserAudienceForAds(int ageGroup) {
        MobileAds.settings.setUserAudience(ageGroup);
    }

    public void setUserConsentForAds(int status) {
        MobileAds.settings.setUserConsent(status);
    }

    public void setUserGenderForAds(int gender) {
        MobileAds.targeting.setUserGender(gender);
    }

    public void setUserIDForAds(String userId) {
        MobileAds.targeting.setUserId(userId);
    }

    public void setUserOptOutSaleForAds(int status) {
        MobileAds.settings.setUserOptOutSale(status);
    }

    public void setVerboseAdsLogs(boolean verbose) {
        MobileAds.settings.setDebugMode(verbose);
    }

    public void showAd(int adType) {
        // Only type 2 does anything here; every other type returns without action.
        switch(adType) {
            case 2:
                // Ad type 2 has no ad to show, the event sequence is reported at once
                CASUEvent.callback(2, 2, 0);
                CASUEvent.callback(2, 1, 0);
                CASUEvent.callback(2, 4, 0);
                CASUEvent.callback(2, 6, 0);
                return;
            default:
                return;
        }
    }

    public void showConsentFlow(boolean forceRequestConsent) {
        // The consent flow is run on the main thread, so the call is posted rather than run
        // directly.
        MainThreadExecutor.INSTANCE.post(() -> runConsentFlow(forceRequestConsent));
    }

    public void validateAdsIntegration() {
        MobileAds.validateIntegration(adManager.activity);
    }
}
