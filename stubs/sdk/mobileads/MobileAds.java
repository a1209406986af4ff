/*
 * Holds the SDK's shared settings, targeting and ad-free options in static objects whose setters
 * only store the values they are given. An Initializer gathers plugin info, test mode, extras and
 * an optional consent flow. Calling setContext builds a MobileAds instance from those options,
 * which is where isConsentRequired is worked out from the consent flow. It then posts the listener
 * given to attachAdManager to the main thread with that instance and a null error, without
 * checking the context or the options. validateIntegration only logs the version and whether the
 * INTERNET permission is granted.
 */
package mobileads;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.velvovik.sdk.base.MainThreadExecutor;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ads.ConsentFlow;

/**
 * Part of the plain stand-in of the mediation SDK (an ad service, not rebuilt): its settings,
 * targeting and initializer. An instance is the SDK as one initializer set it up.
 */
public final class MobileAds {

    public static final Settings settings = new Settings();
    public static final Targeting targeting = new Targeting();
    private static final AdFree adFree = new AdFree();

    public final String pluginConfig;
    public final String pluginPlatform;
    public final String pluginVersion;
    public final boolean testMode;
    public final Map<String, String> extras;
    /** Consent is asked where the consent flow is enabled. */
    public final boolean isConsentRequired;

    private MobileAds(Initializer initializer) {
        pluginConfig = initializer.pluginConfig;
        pluginPlatform = initializer.pluginPlatform;
        pluginVersion = initializer.pluginVersion;
        testMode = initializer.testMode;
        extras = Collections.unmodifiableMap(initializer.extras);
        isConsentRequired = initializer.consentFlow != null && initializer.consentFlow.isEnabled;
    }

    public static Initializer getInitializer() {
        return new Initializer();
    }

    public static String getVersion() {
        return "1.0-stand-in";
    }

    public static AdFree getAdFree() {
        return adFree;
    }

    /** Logs whether the app may reach the network. */
    public static void validateIntegration(Context context) {
        boolean internet = context.getPackageManager().checkPermission(
                Manifest.permission.INTERNET, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        Log.i("MobileAds", "Version " + getVersion() + ", INTERNET permission "
                + (internet ? "granted" : "missing"));
    }

    /** Hears the end of initialization: the SDK instance, and an error or null. */
    public interface InitializationListener {
        void onMobileAdsInitialized(MobileAds sdk, String error);
    }

    /** Collects the options; the context, given last, starts the initialization. */
    public static final class Initializer {
        private final Map<String, String> extras = new HashMap<>();
        private InitializationListener listener;
        private String pluginConfig;
        private String pluginPlatform;
        private String pluginVersion;
        private boolean testMode;
        private ConsentFlow consentFlow;

        public void attachAdManager(InitializationListener listener) {
            this.listener = listener;
        }

        public void setExtras(String key, String value) {
            extras.put(key, value);
        }

        public void setPluginInfo(String platform, String version) {
            pluginPlatform = platform;
            pluginVersion = version;
        }

        public void setPluginConfig(String config) {
            pluginConfig = config;
        }

        public void setTestMode(boolean enabled) {
            testMode = enabled;
        }

        public void setConsentFlow(ConsentFlow flow) {
            consentFlow = flow;
        }

        /** Reports success on the main thread. */
        public void setContext(Context context) {
            MobileAds sdk = new MobileAds(this);
            MainThreadExecutor.INSTANCE.post(() -> listener.onMobileAdsInitialized(sdk, null));
        }
    }

    /** Settings keep what they are given. */
    public static final class Settings {
        private final Set<String> testDeviceIds = new HashSet<>();
        public int userConsent;
        public int userAudience;
        public int userOptOutSale;
        public int bannerRefreshInterval = 30;
        public int interstitialMinimumInterval;
        /** When the interstitial interval last started over, in milliseconds since the epoch. */
        public long interstitialIntervalStart;
        public boolean adsMuted;
        public boolean debugMode;

        public Set<String> getTestDeviceIds() {
            return testDeviceIds;
        }

        public int getUserConsent() {
            return userConsent;
        }

        public void setUserConsent(int status) {
            userConsent = status;
        }

        public void setUserAudience(int audience) {
            userAudience = audience;
        }

        public void setUserOptOutSale(int status) {
            userOptOutSale = status;
        }

        public void setBannerRefreshInterval(int seconds) {
            bannerRefreshInterval = seconds;
        }

        public void setInterstitialMinimumInterval(int seconds) {
            interstitialMinimumInterval = seconds;
        }

        public void restartInterstitialInterval() {
            interstitialIntervalStart = System.currentTimeMillis();
        }

        public void setAdsMuted(boolean muted) {
            adsMuted = muted;
        }

        public void setDebugMode(boolean enabled) {
            debugMode = enabled;
        }
    }

    /** Targeting keeps what it is given. */
    public static final class Targeting {
        public boolean locationCollectionEnabled;
        public int userAge;
        public int userGender;
        public String userId;

        public void setLocationCollectionEnabled(boolean enabled) {
            locationCollectionEnabled = enabled;
        }

        public void setUserAge(int age) {
            userAge = age;
        }

        public void setUserGender(int gender) {
            userGender = gender;
        }

        public void setUserId(String id) {
            userId = id;
        }
    }

    /** The ad-free trial keeps its interval. */
    public static final class AdFree {
        public int trialInterval;

        public void setTrialInterval(int seconds) {
            trialInterval = seconds;
        }
    }
}
