package dortanex.tech.dsp.presentation.ads;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import app.support.AdRequestJsonBuilder;
import dortanex.tech.dsp.LoadCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Hands the API server's answer to an ad request on as its creative's AdData, or as a Throwable
 * when the call failed or the server had no ad for it (an answer that is not 2xx, or is empty as
 * 204 is).
 */
public final class FetchCallback implements Callback {

    final BaseAd ad;
    final LoadCallback callback;

    public FetchCallback(BaseAd ad, LoadCallback callback) {
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        callback.onResult(e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        try (ResponseBody body = response.body()) {
            // RetryInterceptor hands on its last answer when no attempt succeeded; only a
            // successful answer's body is read.
            String json = response.isSuccessful() ? body.string() : "";
            if (json.isEmpty()) {
                callback.onResult(new IOException("No ad: HTTP " + response.code()));
            } else {
                callback.onResult(new AdRequestJsonBuilder().toRequestPayload(new JSONObject(json)));
            }
        } catch (IOException | JSONException e) {
            callback.onResult(e);
        }
    }
}
