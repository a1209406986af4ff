/*
 * Checks that an InterstitialAd whose activity reference has been cleared still delivers
 * onAdLoaded to its listener. The listener is a dynamic Proxy that records the name of every
 * AdListener method called, so the assertion proves exactly one call.
 */
package dortanex.tech.dsp.presentation.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dortanex.tech.core.SdkSupport;
import dortanex.tech.dsp.AdConfig;
import dortanex.tech.dsp.AdListener;

@RunWith(RobolectricTestRunner.class)
public class BaseAdTest {

    @Test
    public void aLoadAnsweredAfterItsActivityIsGoneStillReachesTheListener() {
        InterstitialAd ad = new InterstitialAd(new AdConfig(), SdkSupport.hostActivity());
        List<String> heard = new ArrayList<>();
        ad.setListener((AdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AdListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName());
                    return null;
                }));
        // As when the activity has been collected.
        ad.activity.clear();

        ad.onAdLoaded();
        // The list is checked only after the main looper is idled, so a callback posted to the
        // looper is counted too.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("onAdLoaded"), heard);
    }
}
