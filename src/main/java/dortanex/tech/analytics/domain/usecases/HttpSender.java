/*
 * Sends requests and returns at once: one client, limited to the modern TLS connection spec, is
 * reused for every request, and results arrive only through the caller's callback.
 */
package dortanex.tech.analytics.domain.usecases;

import java.util.Collections;

import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class HttpSender {

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectionSpecs(Collections.singletonList(ConnectionSpec.MODERN_TLS))
            .build();

    public void send(Request request, Callback callback) {
        // Creates a call for the request and runs it asynchronously
        client.newCall(request).enqueue(callback);
    }
}
