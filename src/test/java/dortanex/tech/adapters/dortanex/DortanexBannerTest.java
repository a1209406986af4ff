/*
 * Loads the SDK's own banner through AdManager, shows it in the activity's content view, and
 * clicks it through the WebView's client. It then destroys it, checking the host callbacks, the
 * view tree and the events the server gets. setUp records the name of every BannerListener call
 * through a dynamic proxy, so the list keeps both the order and the count of the callbacks.
 */
package dortanex.tech.adapters.dortanex;

import static dortanex.tech.core.SdkSupport.await;
import static dortanex.tech.core.SdkSupport.events;
import static dortanex.tech.core.SdkSupport.initialize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;
import dortanex.tech.core.AdManager;
import dortanex.tech.core.BannerListener;
import dortanex.tech.core.BannerPosition;
import dortanex.tech.core.BannerSettings;
import dortanex.tech.core.BannerView;
import dortanex.tech.core.SdkSupport;
import dortanex.tech.dsp.R;

/**
 * The SDK's own banner, loaded and shown through AdManager from the API-server stand-in, whose
 * ads.json has one banner creative for "banner-unit" and none for other banner units.
 */
@RunWith(RobolectricTestRunner.class)
public class DortanexBannerTest {

    private final AdManager adManager = new AdManager();
    private final List<String> callbacks = new ArrayList<>();
    private ApiServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = SdkSupport.server();
        activity = SdkSupport.hostActivity();
        assertNull(initialize(adManager, "pub-banner"));
        // Each callback the host hears, by its name.
        adManager.setBannerListener((BannerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BannerListener.class}, (proxy, method, args) -> {
                    // Every listener method lands here, whatever its name, and null is returned
                    // for each call.
                    callbacks.add(method.getName());
                    return null;
                }));
    }

    @Test
    public void aBannerIsShownAtItsPositionClickedAndRemovedOnDestroy() {
        // Installed first so that the click below can open its link in a started activity.
        SdkSupport.installBrowser(activity);
        adManager.setBannerSettings(BannerSettings.builder().setBannerPosition(BannerPosition.TOP).build());
        // A 50 percent scale shows up as 0.5 on the container's scale.
        adManager.setCustomParam("BANNER_SCALE_PERCENT", 50);
        adManager.loadAd(activity, 2, "banner-unit");
        // Both the callback and the container's single child are awaited, since either can come
        // first.
        await(() -> callbacks.contains("onBannerLoaded") && adManager.getBannerView("banner-unit").getChildCount() == 1);
        assertTrue(adManager.canShowAd(2, "banner-unit"));

        BannerView container = adManager.getBannerView("banner-unit");
        assertEquals(0.5f, container.getScaleX(), 0f);
        WebView webView = container.findViewById(R.id.webview);
        // The creative's HTML reaches the WebView through loadDataWithBaseURL.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Try the app"));

        adManager.showAd(activity, 2, "banner-unit");
        // Showing puts the container straight into the activity's content view, with the TOP
        // position's gravity.
        assertSame(activity.findViewById(android.R.id.content), container.getParent());
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        // showAd adds the shown and impression callbacks after loaded, and nothing else.
        assertEquals(Arrays.asList("onBannerLoaded", "onBannerShown", "onBannerImpression"), callbacks);

        // A link that stays in the creative is no click; two that leave it at once are one click,
        // which opens the last.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(webView, "about:blank"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/app"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/app?tap=2"));
        // Advancing a second lets the pending click open its link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("https://example.com/app?tap=2", shadowOf(activity).getNextStartedActivity().getDataString());
        // Only one activity was started for the two links.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The show and the click each reach the server twice: as the waterfall's mediation event
        // and as the banner's own tracked event.
        await(() -> events(server, "ad_shown", "\"banner-unit\"") == 2 && events(server, "ad_clicked", "\"banner-unit\"") == 2);

        // The removal happens on the main looper, so it is idled before checking.
        adManager.destroyWaterfall(2, "banner-unit");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(container.getParent());
        // Destroying adds only the closed callback.
        assertEquals(Arrays.asList("onBannerLoaded", "onBannerShown", "onBannerImpression", "onBannerClosed"), callbacks);
        assertNull(adManager.getBannerView("banner-unit"));
    }

    @Test
    public void aBannerUnitWithoutFillFailsToLoad() {
        // This unit has no banner creative on the server, so the load fails.
        adManager.loadAd(activity, 2, "banner-unit-empty");
        await(() -> callbacks.contains("onBannerLoadFailed"));
        assertFalse(adManager.canShowAd(2, "banner-unit-empty"));
    }
}
