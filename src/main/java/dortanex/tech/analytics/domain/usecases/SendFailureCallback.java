package dortanex.tech.analytics.domain.usecases;

import androidx.annotation.NonNull;

import java.io.IOException;

import y4.B_2;
import y4.e_2;
import y4.f_2;

public final class SendFailureCallback implements f_2 {

    final OfflineEventSaver owner;

    public SendFailureCallback(OfflineEventSaver owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(@NonNull e_2 call, @NonNull IOException e) {
        OfflineEventSaver.handleFailure(owner, call);
    }

    /**
     * Only exactly 200 from p() counts as delivered; any other value stores the body offline. The
     * finally block closes the response on every path.
     */
    @Override
    public void onResponse(@NonNull e_2 call, @NonNull B_2 response) {
        try {
            if (response.p() == 200) {
                return;
            }
            OfflineEventSaver.handleFailure(owner, call);
        } finally {
            response.close();
        }
    }
}
