package com.draratix.android.sdk.placement;

import androidx.annotation.Keep;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

@Keep
public interface Placement {
    /**
     * Fetches an ad asynchronously.
     * This is Kotlin coroutine compatible.
     */
    Object loadAd(Continuation<? super Unit> cont);

    /**
     * Fetches an ad asynchronously and delivers the result via the callback.
     * @param onLoadListener the callback to use.
     */
    void loadAd(Function1 onLoadListener);

    /**
     * @param name The name of the placement.
     */
    void loadAd(String name, DraraTixLoadAdListener onLoadListener);

    /**
     * Fetches an ad asynchronously.
     * This is Kotlin coroutine compatible.
     */
    Object loadAd(String name, Continuation<? super Unit> cont);

    /**
     * @param name the name of the placement to load.
     * @param onLoadListener the callback to be invoked when the loading of an ad completes.
     */
    void loadAd(String name, Function1 onLoadListener);

    void loadAd(DraraTixLoadAdListener onLoadListener);


    void setPlacementExpiryListener(DraraTixPlacementExpiryListener draraTixPlacementExpiryListener);

    void showAd(DraraTixShowListener showListener);

    /**
     * This check is synchronous, unlike the load methods, so callers can query it right before
     * calling showAd.
     */
    boolean isAdAvailable();

    void setType(PlacementType type);
    PlacementType getType();

    /**
     * @return the unique name of the placement.
     */
    String getName();
}
