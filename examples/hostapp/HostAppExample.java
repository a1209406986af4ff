package hostapp;

import static dortanex.tech.core.SdkSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import apiserver.ApiServer;
import dortanex.tech.AdException;
import dortanex.tech.core.AdManager;
import dortanex.tech.core.AdPayload;
import dortanex.tech.core.InitializationListener;
import dortanex.tech.core.InterstitialListener;
import dortanex.tech.core.SdkSupport;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity;

/**
 * A host app on the SSP SDK in a few lines: with the API-server stand-in started, it initializes
 * the SDK, loads an interstitial and shows it, and prints each callback. Robolectric is the
 * device: it opens the ad screen that the show starts, where a user taps the action button once
 * each ad's countdown has run out, until the ad closes.
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {

    @Test
    public void run() throws Exception {
        ApiServer.start();
        Activity activity = SdkSupport.hostActivity();
        AdManager adManager = new AdManager();

        adManager.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoaded(AdPayload payload) {
                System.out.println("Loaded: " + payload.placementName);
            }

            @Override
            public void onInterstitialLoadFail(AdPayload payload, AdException adException) {
                System.out.println("Load failed: " + adException.toJSONString());
            }

            @Override
            public void onInterstitialShown(AdPayload payload) {
                System.out.println("Shown: " + payload.placementName);
            }

            @Override
            public void onInterstitialShowFailed(AdPayload payload, AdException adException) {
                System.out.println("Show failed: " + adException.toJSONString());
            }

            @Override
            public void onInterstitialClosed(AdPayload payload) {
                System.out.println("Closed: " + payload.placementName);
            }
        });
        adManager.initialize("pub-demo", new InitializationListener() {
            @Override
            public void onInitializeSuccess() {
                System.out.println("Initialized");
            }

            @Override
            public void onInitializeFailed(AdException adException) {
                System.out.println("Initialization failed: " + adException.toJSONString());
            }
        });
        await(adManager::isInitialized);

        adManager.loadAd(activity, 1, "interstitial-unit");
        await(() -> adManager.canShowAd(1, "interstitial-unit"));
        adManager.showAd(activity, 1, "interstitial-unit");

        // The device opens the ad screen; the user taps on after each countdown.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(InterstitialAdActivity.class, intent).setup().get();
        while (!screen.isFinishing()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            screen.findViewById(R.id.action_button).performClick();
        }
    }
}
