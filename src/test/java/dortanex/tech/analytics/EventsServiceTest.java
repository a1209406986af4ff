/*
 * Checks that EventsService keeps an event in its SharedPreferences store while the server is
 * down. It also checks that a later EventsService created with the server up sends the event and
 * empties the store. A second test checks that UnexpectedErrorService reports an uncaught thread
 * error to the server along with its publisher id.
 */
package dortanex.tech.analytics;

import static dortanex.tech.core.SdkSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import data.EventStoreImpl;
import dortanex.tech.AnalyticPayload;
import dortanex.tech.core.SdkSupport;

@RunWith(RobolectricTestRunner.class)
public class EventsServiceTest {

    private final ApiServer server = SdkSupport.server();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is the same preference file the event store uses, so the test can count kept events in
     * it.
     */
    private final SharedPreferences stored = context.getSharedPreferences(EventStoreImpl.PREFERENCES, Context.MODE_PRIVATE);

    private boolean received(String text) {
        // Matches the text anywhere in each raw event body the server received.
        for (String event : server.events()) {
            if (event.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anUndeliveredEventIsKeptAndSentAgainUntilTheServerTakesIt() throws Exception {
        EventsService events = new EventsService(context);
        events.setPlacementName("placement-8");
        server.setDown(true);
        try {
            events.makeEvent("ad_loaded", new AnalyticPayload("request-8", null), "", "yandex");
            // One stored entry shows that the failed send was kept.
            await(() -> stored.getAll().size() == 1);
        } finally {
            server.setDown(false);
        }
        // Kept while the server is still down.
        server.setDown(true);
        try {
            // Creating a service is expected to resend stored events; with the server down, the
            // send fails again.
            new EventsService(context);
            // At least two event requests: the first send and this retry.
            await(() -> server.requestCount(ApiServer.EVENTS) >= 2);
        } finally {
            server.setDown(false);
        }
        assertEquals(1, stored.getAll().size());

        // With the server up, this service sends the event and the store empties.
        new EventsService(context);
        await(() -> received("request-8") && stored.getAll().isEmpty());
        for (String event : server.events()) {
            if (event.contains("request-8")) {
                JSONObject json = new JSONObject(event);
                // The resent event keeps the name, placement and adapter it was made with.
                assertEquals("ad_loaded", json.getString("event"));
                assertEquals("placement-8", json.getString("placementName"));
                assertEquals("yandex", json.getString("adapterName"));
            }
        }
    }

    @Test
    public void anUncaughtErrorIsReported() throws Exception {
        // After this call, an uncaught error on a new thread is expected to reach the server
        // together with the publisher id.
        UnexpectedErrorService.getInstance().initialize(context, "pub-error", "cabinet");
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("unexpected-8");
        });
        thread.start();
        thread.join();
        await(() -> received("unexpected-8") && received("pub-error"));
    }
}
