package com.velvovik.plugin.unreal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.velvovik.sdk.AdInfo;

import ads.ConsentFlow;

import mobileads.MobileAds;

/**
 * The bridge's state: the activity with its banner (type 3) and MREC (type 4) bridges, the
 * plug-in options, and what initialization and the consent flow report back. The bridges show
 * their views each time the activity resumes.
 */
final class UnrealAdManager implements MobileAds.InitializationListener, ConsentFlow.OnDismissListener,
        Application.ActivityLifecycleCallbacks {

    /** What an ad type without an impression reports. */
    private static final AdInfo NO_IMPRESSION = new AdInfo("", "", null, 0, 0, 0);

    final Activity activity;
    final BannerAdBridgeImpl banner;
    final BannerAdBridgeImpl mrec;
    volatile String pluginConfig;
    volatile int consentFlowStatus;
    volatile String consentCountryCode;
    volatile boolean testAdMode;
    /** Set when initialization reports back. */
    volatile MobileAds sdkInstance;
    private volatile String initializationError;

    UnrealAdManager(Activity activity) {
        this.activity = activity;
        this.banner = new BannerAdBridgeImpl(activity, 3);
        this.mrec = new BannerAdBridgeImpl(activity, 4);
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    /** Type 4 is the MREC; every other type drives the banner. */
    BannerAdBridge getAdBridge(int adType) {
        return adType == 4 ? mrec : banner;
    }

    /** The loaded ad of the type, or empty values when it has none. */
    AdInfo getImpression(int adType) {
        AdInfo info = getAdBridge(adType).getContentInfo();
        return info != null ? info : NO_IMPRESSION;
    }

    String getInitializationError() {
        return initializationError;
    }

    ConsentFlow getConsentFlow(boolean enabled) {
        return new ConsentFlow(enabled, this);
    }

    int getConsentFlowState() {
        return consentFlowStatus;
    }

    String getUserCountryCode() {
        return consentCountryCode;
    }

    boolean isUserConsentRequired() {
        MobileAds sdk = sdkInstance;
        return sdk != null && sdk.isConsentRequired;
    }

    @Override
    public void onMobileAdsInitialized(MobileAds sdk, String error) {
        initializationError = error;
        sdkInstance = sdk;
    }

    @Override
    public void onConsentFlowDismissed(int status) {
        consentFlowStatus = status;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == this.activity) {
            banner.onActivityResumed(activity);
            mrec.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
