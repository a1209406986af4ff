package dortanex.tech;

import androidx.annotation.NonNull;

/**
 * How an adapter reports its ad back to the waterfall that loads it.
 */
public interface AdapterListener {

    void onAdLoaded(@NonNull MediationInfo mediationInfo);

    void onAdLoadFailed(@NonNull AdException adException);

    void onAdShown(@NonNull MediationInfo mediationInfo);

    void onAdShowFailed(@NonNull AdException adException);

    void onClicked(@NonNull MediationInfo mediationInfo);

    void onAdClosed();
}
