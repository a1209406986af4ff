package com.draratix.android.sdk.core;

import android.content.Context;

import androidx.annotation.Keep;

import com.draratix.android.sdk.consent.ConsentStatus;
import com.draratix.android.sdk.placement.Placement;

import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * This is the entry point for initializing the DraraTix SDK.
 */
@Keep @SuppressWarnings("unused")
public interface DraraTixIf {

    /**
     * Initializes the SDK; suspending variant for Kotlin coroutines.
     */
    Object initialize(Context context, String distributorId, Continuation<? super InitResult> cont);

    /**
     * Initializes the SDK and reports the result to the given callback.
     */
    void initialize(Context context, String distributorId, Function1 onInitialized);

    /**
     * Initializes the SDK and reports the result to the given listener.
     */
    void initialize(Context context, String distributorId, DraraTixInitializationListener listener);

    /**
     * The token is a plain String, and this interface fixes no format or lifetime for it.
     */
    String sessionToken();

    /**
     * The result is a Set, so each placement appears at most once under the Set's equality. No
     * iteration order is promised.
     */
    Set<Placement> getPlacements();

    /**
     * Looks up a single placement by the name that Placement.getName reports. This signature does
     * not fix what comes back for an unknown name.
     */
    Placement getPlacement(String placementName);

    /**
     * Sets the unityAdsVersion string on the application data SDK model
     * @param version is a string of the format: major.minor.maintenance
     */
    void setUnityVersion(final String version);

    /**
     * Adds user extra objects to the SDK Environment object.
     * @param key the unique name of the object
     * @param value the object
     */

    void setUserExtras(String key, String value);

    /**
     * Adds Mediation provider data to a global object held by the SDK.
     * @param mediationProvider the name of the mediation provider
     * @param mediationAdapterVersion the version of the mediation adapter
     * @param networkSdkVersion the version of the network SDK
     */
    void setMediationProvider(String mediationProvider, String mediationAdapterVersion, String networkSdkVersion);

    /**
     * True marks the user as age restricted and false marks them as not. The flag carries no age
     * value.
     */
    void setAgeRestrictedUser(boolean setAgeRestricted);

    /**
     * Lets callers read the initialization state directly instead of relying only on the result
     * handed to the initialize callbacks.
     */
    DraraTixState getInitializationState();

    /**
     * Sets a global {@link DraraTixAudioAdListener} to be notified of any audio state changes.
     * @param listener the reference to the handler.
     */
    void setAudioAdListener(DraraTixAudioAdListener listener);

    /**
     * Enables test mode.
     */
    void enableTestMode();

    /**
     * Sets the state of consent obtained from the end-user.
     * @param consentStatus is the consent status given by the end-user
     */
    void setConsentStatus(ConsentStatus consentStatus);

    /**
     * Used for the {@link DraraTixIf#initialize(Context, String, DraraTixInitializationListener)} method to receive
     * the result of initialization.
     */
    @Keep
    interface DraraTixInitializationListener {
        /**
         * This is invoked after initialization completes.
         *
         * @param initResult the result of the initialization calls made.
         */
         void onInitialized(InitResult initResult);
    }

    /**
     * Implementations of this will receive callbacks when an ad is playing with audio.
     */
    @Keep
    @SuppressWarnings("unused")
    public interface DraraTixAudioAdListener {
        /**
         * Invoked when ad audio has started.
         */
        void onAdAudioStart();

        /**
         * Invoked when ad audio has ended.
         */
        void onAdAudioEnd();
    }
}
