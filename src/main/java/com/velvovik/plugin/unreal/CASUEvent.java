/*
 * Passes ad events to native code through a JNI method as ad type, event and error code.
 */
package com.velvovik.plugin.unreal;

import ads.AdError;

public class CASUEvent {

    static void callbackWithError(int adType, int event, AdError error) {
        callback(adType, event, error.getCode());
    }

    public static native void callback(int adType, int event, int errorCode);
}
