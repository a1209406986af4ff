package dortanex.tech.analytics.domain.usecases;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class SendFailureCallback implements Callback {

    final OfflineEventSaver owner;

    public SendFailureCallback(OfflineEventSaver owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        owner.storeFailed(call);
    }

    /**
     * Only exactly 200 from code() counts as delivered; any other value stores the body offline. The
     * finally block closes the response on every path.
     */
    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        try {
            if (response.code() == 200) {
                return;
            }
            owner.storeFailed(call);
        } finally {
            response.close();
        }
    }
}
