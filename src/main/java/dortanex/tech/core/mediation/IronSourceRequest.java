package dortanex.tech.core.mediation;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * An IronSource load counts as loaded once its mediation event has reached the API server, or
 * failed to; the waterfall is then marked loaded on the main thread.
 */
public final class IronSourceRequest implements Callback {

    final AbstractWaterfallAdapter owner;

    public IronSourceRequest(AbstractWaterfallAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        markLoaded();
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        response.close();
        markLoaded();
    }

    private void markLoaded() {
        new Handler(Looper.getMainLooper()).post(owner::markLoaded);
    }
}
