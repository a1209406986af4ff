/*
 * Loads interstitial and rewarded ads through AdManager against the server from SdkSupport. Each
 * placement's outcome is recorded by the listeners set in setUp, and the tests check the request
 * bodies the server received. load() clears a unit's outcome, starts the load and waits until a
 * listener writes it. requests() parses every ad request body and keeps those for one unit. The
 * tests cover primary and secondary request fields, three tries against a down server, and asking
 * for the location only with consent.
 */
package dortanex.tech.adapters.dortanex;

import static dortanex.tech.core.SdkSupport.await;
import static dortanex.tech.core.SdkSupport.events;
import static dortanex.tech.core.SdkSupport.initialize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer;
import dortanex.tech.AdException;
import dortanex.tech.core.AdManager;
import dortanex.tech.core.AdPayload;
import dortanex.tech.core.DefaultInterstitialListener;
import dortanex.tech.core.DefaultRewardedListener;
import dortanex.tech.core.SdkSupport;

/**
 * The SDK's own ads, loaded through AdManager and the waterfall from the API-server stand-in,
 * whose ads.json has creatives for "interstitial-unit" (three), "rewarded-unit" (one) and
 * "banner-unit" (one) and "video-unit" (one) only.
 */
@RunWith(RobolectricTestRunner.class)
public class DortanexAdapterTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own AdManager and outcome
     * map.
     */
    private final AdManager adManager = new AdManager();
    /**
     * Maps a placement name to its outcome text; the listeners write it and load() reads it.
     */
    private final Map<String, String> outcomes = new HashMap<>();
    private ApiServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = SdkSupport.server();
        activity = SdkSupport.hostActivity();
        assertNull(initialize(adManager, "pub-own"));
        adManager.setInterstitialListener(new DefaultInterstitialListener() {
            @Override
            public void onInterstitialLoaded(AdPayload payload) {
                // The count is taken when the loaded callback fires, so it covers the primary
                // request and every secondary one sent before it.
                outcomes.put(payload.placementName, "loaded after " + requests(payload.placementName).size() + " requests");
            }

            @Override
            public void onInterstitialLoadFail(AdPayload payload, AdException adException) {
                outcomes.put(payload.placementName, "failed");
            }
        });
        adManager.setRewardedListener(new DefaultRewardedListener() {
            @Override
            public void onRewardedLoaded(AdPayload payload) {
                outcomes.put(payload.placementName, "loaded after " + requests(payload.placementName).size() + " requests");
            }

            @Override
            public void onRewardedLoadFail(AdPayload payload, AdException adException) {
                outcomes.put(payload.placementName, "failed");
            }
        });
    }

    private String load(int adType, String unit) {
        // Clearing first keeps a result from an earlier load of the same unit from ending the wait
        // at once.
        outcomes.remove(unit);
        adManager.loadAd(activity, adType, unit);
        await(() -> outcomes.containsKey(unit));
        return outcomes.get(unit);
    }

    private List<JSONObject> requests(String unit) {
        List<JSONObject> requests = new ArrayList<>();
        // Requests for all units come back mixed, so each one is kept only if its unitID matches.
        for (String body : server.adRequests()) {
            try {
                JSONObject request = new JSONObject(body);
                if (unit.equals(request.getString("unitID"))) {
                    requests.add(request);
                }
            } catch (JSONException e) {
                // A body that is not JSON fails the test instead of being skipped.
                throw new AssertionError(e);
            }
        }
        return requests;
    }

    @Test
    public void anInterstitialLoadsWithItsSecondariesAndARewardedLoads() throws Exception {
        // Three requests: the primary plus two secondaries.
        assertEquals("loaded after 3 requests", load(1, "interstitial-unit"));
        assertTrue(adManager.canShowAd(1, "interstitial-unit"));
        assertFalse(adManager.isAdLoading(1, "interstitial-unit"));

        List<JSONObject> requests = requests("interstitial-unit");
        JSONObject primary = requests.get(0);
        assertEquals("pub-own", primary.getString("pubID"));
        assertEquals(activity.getPackageName(), primary.getString("bundle"));
        assertEquals("Host app", primary.getString("appName"));
        JSONObject sdkInfo = primary.getJSONObject("sdk_info");
        assertEquals("1.7.7", sdkInfo.getString("version"));
        assertEquals("android", sdkInfo.getString("platform"));
        assertEquals(Build.MODEL + " | " + Build.MANUFACTURER, sdkInfo.getString("deviceModel"));
        // The primary carries neither the impression and group fields that secondaries add nor a
        // location.
        assertFalse(primary.has("drumRequestID") || primary.has("boxType") || primary.has("geo"));
        // Each secondary carries the primary's impression and group, as the server gave them.
        String impression = requests.get(1).getString("drumRequestID");
        String group = requests.get(1).getString("boxType");
        assertEquals(impression, requests.get(2).getString("drumRequestID"));
        assertEquals(group, requests.get(2).getString("boxType"));
        // Each creative's load reaches the server as an event of the placement.
        await(() -> events(server, "ad_loaded", "\"interstitial-unit\"") == 3 && events(server, "ad_start_load", "\"interstitial-unit\"") == 3);

        // This unit loads after a single request.
        assertEquals("loaded after 1 requests", load(3, "rewarded-unit"));
        assertTrue(adManager.canShowAd(3, "rewarded-unit"));
    }

    @Test
    public void anUnreachableServerIsTriedThreeTimes() {
        // While the server is down, every ad request fails.
        server.setDown(true);
        try {
            assertEquals("failed", load(1, "unit-down"));
            // Three tries are made before the load reports failure.
            assertEquals(3, requests("unit-down").size());
        } finally {
            // Set back in finally, so the server is up again even if an assertion fails.
            server.setDown(false);
        }
    }

    @Test
    public void theLocationIsAskedForOnlyWithConsent() {
        // The permission is granted, so only the missing consent can explain why the lookup is
        // skipped.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // This unit fails to load; the test only looks at the log lines.
        assertEquals("failed", load(1, "unit-no-consent"));
        assertTrue(logged("Skip loading location"));
        assertFalse(logged("Location did not load"));

        adManager.setUserConsent(true);
        // With consent given, the location lookup is attempted.
        assertEquals("failed", load(1, "unit-consent"));
        // Under Robolectric the fused location client answers with no location.
        assertTrue(logged("Location did not load"));
        // No location came back, so the request has no geo field.
        assertFalse(requests("unit-consent").get(0).has("geo"));
    }

    private static boolean logged(String message) {
        // Only messages under this tag are searched, and only an exact match counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("dortanex-dsp")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }
}
