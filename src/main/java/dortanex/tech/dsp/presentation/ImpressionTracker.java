package dortanex.tech.dsp.presentation;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Calls a creative's tracking URL (a view or a click) with the ad's client; the answer is not
 * read.
 */
public final class ImpressionTracker implements Callback {

    private OkHttpClient httpClient;

    public void setHttpClient(@NonNull OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public void track(@NonNull String url) {
        httpClient.newCall(new Request.Builder().url(url).build()).enqueue(this);
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        response.close();
    }
}
