package dortanex.tech;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * A banner adapter hands its ad view over when loaded and reports impressions and its end.
 */
public interface BannerAdapterListener extends AdapterListener {

    void onAdLoaded(@NonNull MediationInfo mediationInfo, ViewGroup viewGroup);

    void onImpression(MediationInfo mediationInfo);

    void onBannerDestroy();
}
