package dortanex.tech.analytics.domain.usecases;

import androidx.annotation.NonNull;

import data.EventStoreImpl;

import java.io.IOException;

import y4.B_2;
import y4.e_2;
import y4.f_2;

public final class ClearOnSuccessCallback implements f_2 {

    final StoredRequestSender owner;

    public ClearOnSuccessCallback(StoredRequestSender owner) {
        this.owner = owner;
    }

    /**
     * Empty on purpose: the stored entry stays so a later send can retry it.
     */
    @Override
    public void onFailure(@NonNull e_2 call, @NonNull IOException e) {
    }

    @Override
    public void onResponse(@NonNull e_2 call, @NonNull B_2 response) {
        try {
            // Only exactly 200 removes the entry; it uses the owner's preferences and key at
            // response time.
            if (response.p() == 200) {
                // Delivered, so the stored entry is removed
                ((EventStoreImpl) owner.storage).remove(owner.preferences, owner.key);
            }
        } finally {
            response.close();
        }
    }
}
