package com.draratix.android.sdk.banner;

import androidx.annotation.Keep;

import com.draratix.android.sdk.placement.DraraTixLoadAdListener;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * This is the entry point for Banner implementation in the DraraTix SDK.
 */
@Keep @SuppressWarnings("unused")
public interface DraraTixBannerAd {

    /**
     * This destroys the banner ad instance, releasing any context leaks and removing view hierarchy references.
     *
     * If the view needs to be preserved for reuse later, this can be omitted.
     */
    void destroy();

    /**
     * This sets the size of this ad placement instance.
     *
     * @param bannerAdSize the size of this specific ad
     */
    void setAdSize(DraraTixBannerSize bannerAdSize);

    /**
     * Fetches the {@link DraraTixBannerSize} for this ad placement.
     */
    DraraTixBannerSize getAdSize();

    /**
     * Sets a {@link DraraTixBannerListener} for receiving callbacks for this ad placement.
     * @param bannerListener an implementation of the {@link DraraTixBannerListener} callbacks.
     */
    void setListener(DraraTixBannerListener bannerListener);

    /**
     * Fetches the currently set {@link DraraTixBannerListener} for this ad placement.
     * @return the reference of the listener.
     */
    DraraTixBannerListener getListener();

    /**
     * Loads the ad placement.
     */
    Object loadAd(Continuation<? super Unit> cont);
    /**
     * Unlike the Continuation form above, which returns Object so Kotlin can pass back either Unit
     * or a suspension marker, this form returns nothing and reports completion through
     * onCompletion. Function1 is raw, so its argument type is not fixed here.
     */
    void loadAd(Function1 onCompletion);
    /**
     * Listener form of the same load, for Java callers that use neither coroutines nor Kotlin
     * lambdas.
     */
    void loadAd(DraraTixLoadAdListener listener);

    /**
     * Loads a placement matching the {@code placementName} provided.
     *
     * @param placementName the name of the placement ad.
     */
    Object loadAd(String placementName, Continuation<? super Unit> cont);
    /**
     * These are the named counterparts of the three loads above. Each one offers the same
     * coroutine, Function1 and listener choice for the given placementName.
     */
    void loadAd(String placementName, Function1 onCompletion);
    void loadAd(String placementName, DraraTixLoadAdListener listener);

    /**
     * The name of the placement used.
     */
    String getPlacementName();

    /**
     * Set the placement name for this ad.
     *
     * @param placementName the name of the placement ad.
     */
    void setPlacementName(String placementName);
}
