/*
 * Tests AdManager's initialization and its first load against the ApiServer started through
 * SdkSupport, counting the server's VERSIONS requests to tell whether initialize went to the
 * network. SdkSupport.initialize waits until the listener answers and returns null on success or
 * the AdException on failure. Before initialization canLoadAd is false. After it, canLoadAd is
 * true, and a load for a unit with no creative ends in one load-failure callback that leaves the
 * unit free to load again.
 */
package dortanex.tech.core;

import static dortanex.tech.core.SdkSupport.initialize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import dortanex.tech.AdException;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private ApiServer server;
    private final AdManager adManager = new AdManager();

    @Before
    public void setUp() {
        server = SdkSupport.server();
    }

    @Test
    public void initializeFetchesTheVersionsAndStoresThePublisherId() {
        assertFalse(adManager.isInitialized());
        assertFalse(adManager.canLoadAd(1, "unit"));
        // The count is read first and the checks compare against it, so they hold whatever
        // requests the server has already counted.
        int requests = server.requestCount(ApiServer.VERSIONS);

        assertNull(initialize(adManager, "pub-1"));
        assertEquals(requests + 1, server.requestCount(ApiServer.VERSIONS));
        assertTrue(adManager.isInitialized());
        assertTrue(adManager.isPublisherId("pub-1"));
        assertTrue(adManager.canLoadAd(1, "unit"));

        // The same ID again succeeds at once, with no request.
        boolean[] succeeded = new boolean[1];
        // Nothing idles the looper between this call and the check below it, so the success has to
        // arrive inside initialize itself for succeeded[0] to be true.
        adManager.initialize("pub-1", new InitializationListener() {
            @Override
            public void onInitializeSuccess() {
                succeeded[0] = true;
            }

            @Override
            public void onInitializeFailed(AdException adException) {
            }
        });
        assertTrue(succeeded[0]);
        assertEquals(requests + 1, server.requestCount(ApiServer.VERSIONS));
    }

    @Test
    public void initializeFailsOnAnEmptyIdOrWithTheServerDown() {
        // An empty publisher ID fails with error code 10 before the server is taken down.
        assertEquals(10, initialize(adManager, "").getCode());

        server.setDown(true);
        try {
            assertNotNull(initialize(adManager, "pub-down"));
        } finally {
            server.setDown(false);
        }
        assertFalse(adManager.isInitialized());
        // After a failure no publisher ID is stored, so isPublisherId(null) matches.
        assertTrue(adManager.isPublisherId(null));
    }

    @Test
    public void aLoadWithoutFillFails() {
        assertNull(initialize(adManager, "pub-empty"));
        Activity activity = SdkSupport.hostActivity();
        AdException[] failure = new AdException[1];
        adManager.setInterstitialListener(new DefaultInterstitialListener() {
            @Override
            public void onInterstitialLoadFail(AdPayload payload, AdException adException) {
                failure[0] = adException;
            }
        });

        adManager.loadAd(activity, 1, "unit");

        // The API server has no creative for this unit; its answer is not asked again.
        SdkSupport.await(() -> failure[0] != null);
        // Counts the ad requests whose JSON body names this unit; exactly one means the failed
        // load made no second request.
        assertEquals(1, server.adRequests().stream().filter(body -> body.contains("\"unitID\":\"unit\"")).count());
        // The failure's external info carries the request's ID.
        assertNotNull(failure[0].getExternalInfo().get("requestID"));
        assertFalse(adManager.isAdLoading(1, "unit"));
        assertTrue(adManager.canLoadAd(1, "unit"));
    }
}
