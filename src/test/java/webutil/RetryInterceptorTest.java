/*
 * Tests RetryInterceptor against a local MockWebServer that answers 503 three times.
 */
package webutil;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class RetryInterceptorTest {

    @Test
    public void aServerThatKeepsFailingIsAskedThreeTimesAndItsLastAnswerCanBeRead() throws IOException {
        try (MockWebServer server = new MockWebServer()) {
            for (int i = 1; i <= 3; i++) {
                server.enqueue(new MockResponse().setResponseCode(503).setBody("busy " + i));
            }
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RetryInterceptor()).build();
            // The interceptor retries the 503s until three requests have been made and returns the
            // third response still open, so its body "busy 3" can be read; try-with-resources then
            // closes the response and the server.
            try (Response response = client.newCall(new Request.Builder().url(server.url("/")).build()).execute()) {
                assertEquals(503, response.code());
                assertEquals("busy 3", response.body().string());
            }
            assertEquals(3, server.getRequestCount());
        }
    }
}
