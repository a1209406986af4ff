package com.velvovik.plugin.unreal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the engine host: the native side of CASUEvent.callback, as a Robolectric shadow.
 * It records each event it receives (ad type, event, error code) and prints it.
 */
@Implements(CASUEvent.class)
public class ShadowCASUEvent {

    /** Received events, oldest first, each as "adType event errorCode". */
    public static final List<String> events = new ArrayList<>();

    @Implementation
    public static void callback(int adType, int event, int errorCode) {
        String received = adType + " " + event + " " + errorCode;
        events.add(received);
        System.out.println("Engine received: ad type " + adType + ", event " + event + ", error " + errorCode);
    }
}
