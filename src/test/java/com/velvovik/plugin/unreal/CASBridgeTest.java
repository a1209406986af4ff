/*
 * Drives the Unreal plug-in's CASBridge the way the engine calls it, covering initialization,
 * banner and MREC loads, visibility, layout, sizes, impressions, settings and consent. Results are
 * read from the bridge's getters and from the UnrealAdManager it holds. They are also read from
 * the MobileAds settings and targeting, and from the events recorded by ShadowCASUEvent. Each
 * recorded event is a string of three numbers, the first being the ad type given to the bridge.
 * The bridge's work takes effect on the main looper, so tests call idle() before they assert.
 */
package com.velvovik.plugin.unreal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import ads.BannerSize;
import ads.ConsentFlow;
import mobileads.AdView;
import mobileads.MobileAds;

/** The engine plug-in, driven through CASBridge as the engine drives it. Density 2: 1 dp is 2 px. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCASUEvent.class, qualifiers = "w400dp-h600dp-xhdpi")
public class CASBridgeTest {

    private ActivityController<Activity> controller;
    private CASBridge bridge;
    private UnrealAdManager manager;

    @Before
    public void setUp() throws Exception {
        // The shadow keeps its events in a static list, so it is cleared here to keep one test's
        // events out of the next.
        ShadowCASUEvent.events.clear();
        // The engine creates the bridge while its activity is created.
        controller = Robolectric.buildActivity(Activity.class).create();
        // The bridge is built after the activity's create but before its start and resume,
        // matching the order the engine uses.
        bridge = new CASBridge(controller.get());
        controller.start().resume().visible();
        // adManager is private, so it is read by reflection; tests then inspect its SDK instance
        // and its banner and MREC holders directly.
        Field field = CASBridge.class.getDeclaredField("adManager");
        field.setAccessible(true);
        manager = (UnrealAdManager) field.get(bridge);
    }

    private static void idle() {
        // Runs everything queued on the main looper, including posts the bridge makes from its
        // calls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertEvents(String... expected) {
        // Compares the whole list in order, so a missing, extra or repeated event fails the
        // assertion.
        assertEquals(Arrays.asList(expected), ShadowCASUEvent.events);
    }

    @Test
    public void initializesOnceWithPluginOptionsAndInitOnlySettersStopAfterIt() {
        bridge.setPluginConfig("unit", "2.1");
        bridge.setTestAdModeForInit();
        bridge.setInitializationExtras("key", "value");
        bridge.setMetaDataProcessingOptions(1);
        bridge.setMetaDataProcessingOptions(2);
        // Because 0 leaves the earlier value in place, the sequence 1, 2, 0 ends with the empty
        // value set by option 2.
        bridge.setMetaDataProcessingOptions(0);
        bridge.setConsentFlowEnabled(true, 0, "DE");
        assertFalse(bridge.isInitializedAds());
        // Before initialization, no consent requirement is reported, even with the flow enabled.
        assertFalse(bridge.isUserConsentRequired());

        bridge.initializeMobileAds();
        idle();

        assertTrue(bridge.isInitializedAds());
        assertNull(bridge.getInitializationError());
        // After initialization, the enabled consent flow makes consent required.
        assertTrue(bridge.isUserConsentRequired());
        MobileAds sdk = manager.sdkInstance;
        assertEquals("unit", sdk.pluginConfig);
        // Version and platform are joined so one assertion checks both; the version is the one
        // given to setPluginConfig.
        assertEquals("Unreal 2.1", sdk.pluginPlatform + " " + sdk.pluginVersion);
        assertTrue(sdk.testMode);
        // Option 1 sends "LDU", 2 an empty value, 0 leaves it.
        assertEquals(Map.of("key", "value", "FB_dp", ""), sdk.extras);

        // A second initialize must not make a new SDK instance, and the init-only setters that
        // follow must not reach the existing one.
        bridge.initializeMobileAds();
        bridge.setPluginConfig("later", "3.0");
        bridge.setInitializationExtras("late", "x");
        idle();
        assertSame(sdk, manager.sdkInstance);
        // Still only the two entries set before initialization, so the late extra was dropped.
        assertEquals(2, sdk.extras.size());
        // The config still reaches later loads.
        assertEquals("later", manager.pluginConfig);
    }

    @Test
    public void bannerAndMrecReportLoadedShownClickedAndFailed() {
        bridge.loadAd(4);
        idle();
        // No plug-in config yet: the MREC's view has no ad unit ID and its load fails with code 1.
        assertEvents("4 8 1");
        assertFalse(bridge.isAdLoaded(4));

        bridge.setPluginConfig("unit", "2.1");
        bridge.loadBannerAd(0);
        idle();
        // The earlier failure stays first, and each new event is appended after it.
        assertEvents("4 8 1", "3 2 0", "3 7 0");
        assertTrue(bridge.isAdLoaded(3));

        // The click is made on the view's first child, and it adds one event for type 3.
        manager.banner.getAdView().getChildAt(0).performClick();
        assertEvents("4 8 1", "3 2 0", "3 7 0", "3 5 0");
    }

    @Test
    public void autoloadLoadsByItselfThenLoadsOnlyResendShown() {
        bridge.setPluginConfig("unit", "2.1");
        bridge.setBannerAdRefreshInterval(30);
        // With autoload on, the first load call still loads and reports as usual.
        bridge.setAutoloadEnabled(3, true);
        bridge.loadBannerAd(0);
        idle();
        assertEvents("3 2 0", "3 7 0");

        bridge.loadBannerAd(0);
        idle();
        // The second load call adds only one event, a repeat of the last one, and nothing for a
        // new load.
        assertEvents("3 2 0", "3 7 0", "3 7 0");
    }

    @Test
    public void hiddenAdsShowWhenTheActivityResumes() {
        bridge.setPluginConfig("unit", "2.1");
        // The hide is given before any banner view exists; it is remembered and applied when the
        // view is created.
        bridge.hideAd(3);
        bridge.loadBannerAd(0);
        bridge.loadAd(4);
        idle();
        AdView banner = manager.banner.getAdView();
        AdView mrec = manager.mrec.getAdView();
        // A view created after a hide starts hidden: loaded, but not shown yet.
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.VISIBLE, mrec.getVisibility());
        // The banner gets one event and the MREC two: a view that starts hidden sends no show
        // event.
        assertEvents("3 2 0", "4 2 0", "4 7 0");

        // Two hide calls follow here; after idling, the MREC view ends up hidden.
        bridge.hideMRecAd();
        bridge.hideAd(2);
        idle();
        assertEquals(View.GONE, mrec.getVisibility());

        // Pausing and resuming the activity shows both views again, and the banner now sends the
        // event it held back.
        controller.pause().resume();
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, mrec.getVisibility());
        assertEvents("3 2 0", "4 2 0", "4 7 0", "3 7 0");

        // Destroying the banner takes its view off the screen and clears its loaded state.
        bridge.destroyAd(3);
        idle();
        assertNull(banner.getParent());
        assertFalse(bridge.isAdLoaded(3));
    }

    @Test
    public void aBannerDestroyedBeforeItsLoadHasRunIsNotLeftOnScreen() {
        bridge.setPluginConfig("unit", "2.1");
        bridge.loadBannerAd(0);
        // The destroy arrives before the queued load runs; after idling, no view exists and
        // nothing is loaded.
        bridge.destroyAd(3);
        idle();
        assertNull(manager.banner.getAdView());
        assertFalse(bridge.isAdLoaded(3));
    }

    @Test
    public void autoshowShowsAHiddenBannerAgainAndHidesIt() {
        bridge.setPluginConfig("unit", "2.1");
        bridge.loadBannerAd(0);
        bridge.hideAd(3);
        idle();
        AdView banner = manager.banner.getAdView();
        assertEquals(View.GONE, banner.getVisibility());

        bridge.setAutoshowEnabled(3, true);
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Turning autoshow off hides the banner again, with no hideAd call needed.
        bridge.setAutoshowEnabled(3, false);
        idle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void positionAndOffsetsGiveGravityAndMargins() {
        bridge.setPluginConfig("unit", "2.1");
        bridge.loadBannerAd(0);
        idle();
        AdView view = manager.banner.getAdView();
        View decor = controller.get().getWindow().getDecorView();
        int freeWidth = decor.getWidth() - view.getMeasuredWidth();
        int freeHeight = decor.getHeight() - view.getMeasuredHeight();
        // The free room must exceed 40 px so that the 20 and 40 px margins checked below are not
        // clamped.
        assertTrue(freeWidth > 40 && freeHeight > 40);

        // At density 2, offsets of 10 and 20 dp become left and top margins of 20 and 40 px.
        assertLayout(1, 10, 20, Gravity.TOP | Gravity.LEFT, 20, 40);
        // Offsets larger than the free room stop at its edge.
        assertLayout(1, 1000, 1000, Gravity.TOP | Gravity.LEFT, freeWidth, freeHeight);
        // Top-center keeps the top offset but drops the horizontal one.
        assertLayout(0, 10, 20, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 40);
        // Top-right likewise keeps only the top offset.
        assertLayout(2, 10, 20, Gravity.TOP | Gravity.RIGHT, 0, 40);
        // Bottom positions take only the left offset, and only at the left.
        assertLayout(4, 10, 20, Gravity.BOTTOM | Gravity.LEFT, 20, 0);
        // Bottom-right takes no offset at all.
        assertLayout(5, 10, 20, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        // Out of range is bottom-center.
        assertLayout(9, 10, 20, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Sets the position, lets it apply, then checks the banner view's gravity and margins. Right
     * and bottom margins must be zero for every position.
     */
    private void assertLayout(int position, int offsetX, int offsetY, int gravity, int left, int top) {
        bridge.setBannerAdPosition(position, offsetX, offsetY);
        idle();
        // The cast only works while the banner view sits in a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) manager.banner.getAdView().getLayoutParams();
        assertEquals(gravity, params.gravity);
        assertEquals(left, params.leftMargin);
        assertEquals(top, params.topMargin);
        assertEquals(0, params.rightMargin + params.bottomMargin);
    }

    @Test
    public void sizeIdsMapToSizes() {
        bridge.setPluginConfig("unit", "2.1");
        bridge.loadAd(4);
        // Size id 3 gives LARGE.
        bridge.loadBannerAd(3);
        idle();
        assertSame(BannerSize.MEDIUM_RECTANGLE, manager.mrec.getAdView().getSize());
        AdView banner = manager.banner.getAdView();
        // The MREC and banner each get their own view with their own size.
        assertSame(BannerSize.LARGE, banner.getSize());

        // The same AdView is kept and resized by each later load call, and an unknown id falls
        // back to STANDARD.
        bridge.loadBannerAd(99);
        idle();
        assertSame(BannerSize.STANDARD, banner.getSize());
        bridge.loadBannerAd(1);
        idle();
        // Id 1 also gives 400x50 here: the screen's 400 dp width by 50 dp.
        assertEquals("400x50", banner.getSize().toString());
        // Full width, 50 dp high in portrait below 720 dp.
        bridge.loadBannerAd(6);
        idle();
        assertEquals("400x50", banner.getSize().toString());
    }

    @Test
    public void refreshIntervalGoesToTheViewOrElseTheGlobalDefault() {
        bridge.setPluginConfig("unit", "2.1");
        bridge.setBannerAdRefreshInterval(45);
        // Before any banner view exists, the interval is stored in the global settings.
        assertEquals(45, MobileAds.settings.bannerRefreshInterval);
        bridge.loadBannerAd(0);
        idle();
        AdView view = manager.banner.getAdView();

        bridge.setBannerAdRefreshInterval(10);
        // Once the view exists, the interval goes only to that view, and the global value stays at
        // 45.
        assertEquals(10, view.getRefreshInterval());
        assertEquals(45, MobileAds.settings.bannerRefreshInterval);
    }

    @Test
    public void impressionGettersGiveTheLoadedAdOrEmptyDefaults() {
        // Before any load, the getters give empty defaults.
        assertEquals("", bridge.getImpressionNetwork(3));
        bridge.setPluginConfig("unit", "2.1");
        bridge.loadBannerAd(0);
        idle();

        assertEquals("unit", bridge.getImpressionAdUnit(3));
        assertEquals("Placeholder", bridge.getImpressionNetwork(3));
        // The placeholder has no creative id: it is passed on as empty.
        assertEquals("", bridge.getImpressionCreative(3));
        // The loaded placeholder reports a depth of 1 and a CPM of zero.
        assertEquals(1, bridge.getImpressionDepth(3));
        assertEquals(0f, bridge.getImpressionCPM(3), 0f);

        // Type 2 has no loaded impression here, so each getter gives its empty string or zero.
        assertEquals("", bridge.getImpressionAdUnit(2));
        assertEquals("", bridge.getImpressionNetwork(2));
        assertEquals("", bridge.getImpressionCreative(2));
        assertEquals(0, bridge.getImpressionDepth(2));
        assertEquals(0f, bridge.getImpressionCPM(2), 0f);
        assertEquals(0f, bridge.getImpressionLifetimeRevenue(2), 0f);
    }

    @Test
    public void adType2ReportsItsEventsAtOnceAndIsLoaded() {
        bridge.showAd(2);
        // Type 2 reports all four events synchronously, before any idle, and then counts as
        // loaded.
        assertEvents("2 2 0", "2 1 0", "2 4 0", "2 6 0");
        assertTrue(bridge.isAdLoaded(2));
        bridge.showAd(3);
        // showAd(3) adds no events here.
        assertEquals(4, ShadowCASUEvent.events.size());
    }

    @Test
    public void settingsAndTargetingReachTheSdk() {
        bridge.addTestDeviceId("device");
        bridge.setUserConsentForAds(1);
        bridge.setUserOptOutSaleForAds(2);
        bridge.setUserAudienceForAds(3);
        bridge.setAdsMuted(true);
        bridge.setVerboseAdsLogs(true);
        bridge.setInterstitialAdMinimumInterval(20);
        bridge.restartInterstitialAdInterval();
        bridge.setTrialAdFreeInterval(600);
        bridge.setLocationCollectionEnabled(true);
        bridge.setUserAgeForAds(30);
        bridge.setUserGenderForAds(2);
        bridge.setUserIDForAds("user");

        // The bridge calls write into the SDK's static settings, targeting and ad-free objects,
        // which are read back here.
        MobileAds.Settings settings = MobileAds.settings;
        assertTrue(settings.getTestDeviceIds().contains("device"));
        assertEquals(1, bridge.getUserConsentForAds());
        assertEquals(2, settings.userOptOutSale);
        assertEquals(3, settings.userAudience);
        assertTrue(settings.adsMuted && settings.debugMode);
        assertEquals(20, settings.interstitialMinimumInterval);
        // Restarting the interval stores a start time above zero.
        assertTrue(settings.interstitialIntervalStart > 0);
        assertEquals(600, MobileAds.getAdFree().trialInterval);
        MobileAds.Targeting targeting = MobileAds.targeting;
        assertTrue(targeting.locationCollectionEnabled);
        assertEquals(30, targeting.userAge);
        assertEquals(2, targeting.userGender);
        assertEquals("user", targeting.userId);
        assertEquals(MobileAds.getVersion(), bridge.getMobileAdsVersion());
    }

    @Test
    public void consentFlowStatusIsKeptThenShownOrDismissed() {
        // The flow is disabled, but a status of 5 and the country "FR" are given directly.
        bridge.setConsentFlowEnabled(false, 5, "FR");
        bridge.initializeMobileAds();
        idle();
        // The values given before initialization come back unchanged, and a disabled flow requires
        // no consent.
        assertEquals(5, bridge.getUserConsentFlowStatus());
        assertEquals("FR", bridge.getUserCountryCode());
        assertFalse(bridge.isUserConsentRequired());

        // showConsentFlow(true) leaves the status obtained, and showConsentFlow(false) leaves it
        // dismissed.
        bridge.showConsentFlow(true);
        idle();
        assertEquals(ConsentFlow.STATUS_OBTAINED, bridge.getUserConsentFlowStatus());
        bridge.showConsentFlow(false);
        idle();
        assertEquals(ConsentFlow.STATUS_DISMISSED, bridge.getUserConsentFlowStatus());
    }
}
