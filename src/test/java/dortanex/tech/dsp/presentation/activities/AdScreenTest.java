/*
 * Tests InterstitialAdActivity, the SDK's full-screen ad screen, end to end. AdManager loads a
 * unit from the ApiServer, showAd starts the screen, and the test builds that activity from the
 * Intent the show started. setUp records every interstitial and rewarded listener call in one
 * list, in order, so each test can compare the whole sequence. Time moves forward by idling the
 * main looper for set durations, which runs the 5 s countdown of each ad. Every screen built is
 * kept in screens so tearDown can destroy it. Analytics events on the server are matched by the
 * ad's impression ID.
 */
package dortanex.tech.dsp.presentation.activities;

import static dortanex.tech.core.SdkSupport.await;
import static dortanex.tech.core.SdkSupport.initialize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;
import dortanex.tech.AdException;
import dortanex.tech.core.AdManager;
import dortanex.tech.core.AdPayload;
import dortanex.tech.core.DefaultInterstitialListener;
import dortanex.tech.core.DefaultRewardedListener;
import dortanex.tech.core.SdkSupport;
import dortanex.tech.dsp.R;

/**
 * The SDK's own ads shown through AdManager on the ad screen, from the API-server stand-in's
 * creatives: "interstitial-unit" (html, banner, html; 5 s each), "rewarded-unit" (one html) and
 * "video-unit" (one video).
 */
@RunWith(RobolectricTestRunner.class)
public class AdScreenTest {

    private final AdManager adManager = new AdManager();
    /**
     * The interstitial listener and the rewarded listener both append here, so one list shows the
     * order across both.
     */
    private final List<String> callbacks = new ArrayList<>();
    private final List<ActivityController<InterstitialAdActivity>> screens = new ArrayList<>();
    private ApiServer server;
    private Activity host;

    @Before
    public void setUp() {
        server = SdkSupport.server();
        host = SdkSupport.hostActivity();
        // This value shows up later in the screen's informer text as "Ad by Example Cabinet".
        adManager.setCustomParam("CABINET", "Example Cabinet");
        adManager.setDebugMode(true);
        assertNull(initialize(adManager, "pub-screen"));
        adManager.setInterstitialListener(new DefaultInterstitialListener() {
            @Override
            public void onInterstitialLoaded(AdPayload payload) {
                callbacks.add("loaded");
            }

            @Override
            public void onInterstitialShown(AdPayload payload) {
                callbacks.add("shown");
            }

            @Override
            public void onInterstitialShowFailed(AdPayload payload, AdException adException) {
                callbacks.add("show failed");
            }

            @Override
            public void onInterstitialClosed(AdPayload payload) {
                callbacks.add("closed");
            }
        });
        adManager.setRewardedListener(new DefaultRewardedListener() {
            @Override
            public void onRewardedLoaded(AdPayload payload) {
                callbacks.add("loaded");
            }

            @Override
            public void onRewardedShown(AdPayload payload) {
                callbacks.add("shown");
            }

            @Override
            public void onRewardedShowFailed(AdPayload payload, AdException adException) {
                callbacks.add("show failed");
            }

            @Override
            public void onRewardedClosed(AdPayload payload) {
                callbacks.add("closed");
            }

            @Override
            public void onRewardedVideoStarted(AdPayload payload) {
                callbacks.add("video started");
            }

            @Override
            public void onRewardedVideoCompleted(AdPayload payload) {
                callbacks.add("video completed");
            }

            @Override
            public void onUserRewarded(AdPayload payload) {
                callbacks.add("rewarded");
            }
        });
    }

    /**
     * Loads the unit's ad, shows it and opens the screen that the show started.
     */
    private InterstitialAdActivity show(int adType, String unit) {
        // Screens from an earlier call are destroyed first, so only the new screen hears this ad's
        // events.
        tearDown();
        adManager.loadAd(host, adType, unit);
        // This passes on any "loaded" already in the list, so when the unit was loaded earlier in
        // the test the await returns at once.
        await(() -> callbacks.contains("loaded"));
        adManager.showAd(host, adType, unit);
        // The Intent that showAd started on the host's application, used by setup to create and
        // resume the screen.
        Intent intent = shadowOf(host.getApplication()).getNextStartedActivity();
        screens.add(Robolectric.buildActivity(InterstitialAdActivity.class, intent).setup());
        // Runs the tasks posted so far without moving the clock forward.
        idle(0);
        return screens.get(screens.size() - 1).get();
    }

    /**
     * A finished screen is destroyed, as the system does, so it stops hearing the next one's events.
     */
    @After
    public void tearDown() {
        for (ActivityController<InterstitialAdActivity> screen : screens) {
            screen.destroy();
        }
        screens.clear();
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward by the given time and runs every task that falls
        // due, which is how the countdowns advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String markup(InterstitialAdActivity screen) {
        WebView webView = screen.findViewById(R.id.webview);
        // The HTML last loaded into the WebView with a base URL, which is the markup of the ad on
        // screen.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    private static String text(InterstitialAdActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The SDK's own events of this name for the creatives of one ad, which share its impression.
     */
    private int events(String event, InterstitialAdActivity screen) {
        return SdkSupport.events(server, event, screen.ads.get(0).getImpressionID());
    }

    @Test
    public void anInterstitialShowsItsAdsInTurnUntilItCloses() {
        InterstitialAdActivity screen = show(1, "interstitial-unit");
        // The show callback comes as soon as the screen opens, before any interaction.
        assertEquals(Arrays.asList("loaded", "shown"), callbacks);
        assertTrue(markup(screen).contains("Summer sale"));
        // On an English device the title is the English one.
        assertEquals("Advertising", text(screen, R.id.advert_title));
        // Each ad's countdown runs out before its action button takes it on.
        for (int ad = 0; ad < 3; ad++) {
            // 5100 ms is just past each ad's 5 s countdown. Each click then moves to the next ad,
            // and the third click closes the screen.
            idle(5100);
            screen.findViewById(R.id.action_button).performClick();
        }
        // After the last click the WebView still holds the third ad's markup.
        assertEquals(screen.ads.get(2).getMarkup(), markup(screen));
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("loaded", "shown", "closed"), callbacks);
        assertFalse(adManager.canShowAd(1, "interstitial-unit"));
        // Once closed, the ad can no longer be shown and the unit can load again.
        assertTrue(adManager.canLoadAd(1, "interstitial-unit"));
        // Each creative's impression reaches the server as it comes on.
        await(() -> events("ad_shown", screen) == 3);
    }

    @Test
    public void eachInterstitialUnitKeepsItsOwnAdWhenAnotherFailsAndIsDestroyed() {
        adManager.loadAd(host, 1, "interstitial-unit");
        await(() -> callbacks.contains("loaded"));
        adManager.loadAd(host, 1, "unit-without-creatives");
        // The unit with no creatives fails its load. Waiting for loading to end lets the destroy
        // below act on a finished waterfall.
        await(() -> !adManager.isAdLoading(1, "unit-without-creatives"));
        adManager.destroyWaterfall(1, "unit-without-creatives");
        // Neither the failure nor the destroy of the other unit took away this unit's loaded ad.
        assertTrue(adManager.canShowAd(1, "interstitial-unit"));

        assertTrue(markup(show(1, "interstitial-unit")).contains("Summer sale"));
        // Destroyed, the ad on screen stops hearing the screens of later tests.
        adManager.destroyWaterfall(1, "interstitial-unit");
    }

    @Test
    public void theCountdownWaitsWhileTheScreenIsPausedAndGoesOnWhenItResumes() {
        InterstitialAdActivity screen = show(1, "interstitial-unit");
        View actionButton = screen.findViewById(R.id.action_button);
        screens.get(0).pause();
        // 6000 ms is longer than the 5 s countdown, yet the button stays hidden while the screen
        // is paused.
        idle(6000);
        assertEquals(View.INVISIBLE, actionButton.getVisibility());
        screens.get(0).resume();
        idle(5100);
        // After resuming, 5100 ms is enough for the button to show, so the countdown was held
        // during the pause rather than reset.
        assertEquals(View.VISIBLE, actionButton.getVisibility());
        adManager.destroyWaterfall(1, "interstitial-unit");
    }

    @Test
    public void aRewardedAdRewardsItsUserOnCompletion() {
        InterstitialAdActivity screen = show(3, "rewarded-unit");
        // For a rewarded ad, the video-started callback comes as soon as the screen is shown.
        assertEquals(Arrays.asList("loaded", "shown", "video started"), callbacks);
        // A single ad runs no countdown: its action completes it at once.
        screen.findViewById(R.id.action_button).performClick();
        // The single click produces completion, then the reward, then the close, in that order.
        assertEquals(Arrays.asList("loaded", "shown", "video started", "video completed", "rewarded", "closed"), callbacks);
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(qualifiers = "ru")
    public void theScreenRunsItsAdsWithCountdownLabelsDebugMenuClicksAndBack() {
        InterstitialAdActivity screen = show(1, "interstitial-unit");
        WebView webView = screen.findViewById(R.id.webview);
        View actionButton = screen.findViewById(R.id.action_button);
        LinearLayout bars = screen.findViewById(R.id.stories_container);
        // Each creative gets its own progress bar, three here.
        assertEquals(3, bars.getChildCount());
        // On a Russian device the title is the Russian one.
        assertEquals("Реклама", text(screen, R.id.advert_title));
        assertEquals(View.GONE, screen.findViewById(R.id.sound_layout).getVisibility());
        assertEquals("Example Shop", text(screen, R.id.advertiser));
        assertEquals("Ad by Example Cabinet", text(screen, R.id.infromer_text));
        // The page shows once loaded, with the next button.
        assertEquals(View.GONE, webView.getVisibility());
        // The page-finished callback is called directly on the WebViewClient. The WebView stays
        // hidden until then.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(R.drawable.ic_action_next, shadowOf(screen.findViewById(R.id.action_btn).getBackground()).getCreatedFromResId());

        idle(1500);
        // 1500 ms into a 5 s countdown, 3.5 s remain and the label reads "4 seconds left".
        assertEquals("Осталось 4 секунд", text(screen, R.id.progress_text));
        assertEquals(View.INVISIBLE, actionButton.getVisibility());
        screen.getOnBackPressedDispatcher().onBackPressed();
        // Back pressed while the countdown runs does nothing: the screen stays on the first ad.
        assertEquals(0, screen.getCurrentIndex());
        // 1500 + 3600 = 5100 ms, past the 5 s countdown, so the remaining-time label is gone and
        // the action button shows.
        idle(3600);
        assertEquals(View.GONE, screen.findViewById(R.id.remaning_time_layout).getVisibility());
        assertEquals(View.VISIBLE, actionButton.getVisibility());
        // Once the action button shows, back does what it does: the next ad.
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, screen.getCurrentIndex());
        // The ad it left has its bar filled to 100.
        assertEquals(100, ((ProgressBar) bars.getChildAt(0)).getProgress());
        assertEquals(screen.ads.get(1).getMarkup(), markup(screen));
        assertEquals(screen.ads.get(1).getAdvertiser(), text(screen, R.id.advertiser));
        // The button hides again while the new ad's countdown runs.
        assertEquals(View.INVISIBLE, actionButton.getVisibility());

        // The debug menu copies the markup of the ad on screen.
        screen.findViewById(R.id.debug_button).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The first item of the debug menu is the copy action.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(markup(screen), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A click on a link that leaves the creative opens it outside and moves to the next ad;
        // the page's own links stay in it.
        SdkSupport.installBrowser(screen);
        // A link within the page is not taken over: false lets the WebView follow it.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "about:blank#top"));
        // An outside link is taken over (true) and opened through the browser installed above,
        // which is what lets the view intent resolve.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/banner"));
        assertEquals("https://example.com/banner", shadowOf(host.getApplication()).getNextStartedActivity().getDataString());
        // The click skips the rest of ad 1 and fills its bar, so the screen moves to the third ad.
        assertEquals(2, screen.getCurrentIndex());
        assertEquals(100, ((ProgressBar) bars.getChildAt(1)).getProgress());
        await(() -> events("ad_clicked", screen) == 1);

        // The third ad's countdown runs out, and its action closes the screen.
        idle(5100);
        actionButton.performClick();
        assertTrue(screen.isFinishing());
        // "shown" appears once, so moving between ads within one show reports no further shown
        // calls.
        assertEquals(Arrays.asList("loaded", "shown", "closed"), callbacks);
    }

    @Test
    public void aVideoAdStaysOnScreenWithItsSoundUntilItsActionClosesIt() {
        InterstitialAdActivity screen = show(1, "video-unit");
        assertEquals(Arrays.asList("loaded", "shown"), callbacks);
        // The video ad stays on screen after opening.
        assertFalse(screen.isFinishing());
        assertEquals(View.GONE, screen.findViewById(R.id.drum_header).getVisibility());
        View sound = screen.findViewById(R.id.sound_button);
        sound.performClick();
        // Each click on the sound button switches its icon between off and on, starting from off.
        assertEquals(R.drawable.ic_sound_off, shadowOf(sound.getBackground()).getCreatedFromResId());
        sound.performClick();
        assertEquals(R.drawable.ic_sound_on, shadowOf(sound.getBackground()).getCreatedFromResId());

        screen.findViewById(R.id.action_button).performClick();
        // A single click on the action button closes the video ad.
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("loaded", "shown", "closed"), callbacks);
    }
}
