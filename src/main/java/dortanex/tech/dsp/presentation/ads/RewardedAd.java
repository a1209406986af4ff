package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.AdConfig;

/**
 * The SDK's own rewarded ad (ad type 3, as in AdManager).
 */
public final class RewardedAd extends MultiCreativeAd {

    public RewardedAd(@NonNull AdConfig adConfig, @NonNull Activity activity) {
        super(adConfig, activity);
    }

    @Override
    public int getAdType() {
        return 3;
    }
}
