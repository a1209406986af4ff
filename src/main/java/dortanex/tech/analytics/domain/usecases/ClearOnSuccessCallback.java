/*
 * Finishes the asynchronous send of one stored event: only an HTTP 200 reply deletes the entry
 * under the owner's key from the owner's preferences, so events that are not delivered stay
 * stored.
 */
package dortanex.tech.analytics.domain.usecases;

import androidx.annotation.NonNull;

import data.EventStoreImpl;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class ClearOnSuccessCallback implements Callback {

    final StoredRequestSender owner;

    public ClearOnSuccessCallback(StoredRequestSender owner) {
        this.owner = owner;
    }

    /**
     * A transport failure leaves the stored entry untouched.
     */
    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        try {
            if (response.code() == 200) {
                // Delivered, so the stored entry is removed
                ((EventStoreImpl) owner.storage).remove(owner.preferences, owner.key);
            }
        } finally {
            // Closing in finally releases the response on every path, even if remove throws.
            response.close();
        }
    }
}
