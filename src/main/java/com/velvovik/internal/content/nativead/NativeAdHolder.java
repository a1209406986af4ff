package com.velvovik.internal.content.nativead;

/**
 * Holds the native ad that a view shows; NativeAdCountdownTimer clears it when its placeholder
 * shows.
 */
public class NativeAdHolder {

    public Object ad;
}
