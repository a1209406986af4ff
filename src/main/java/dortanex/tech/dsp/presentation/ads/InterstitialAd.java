package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.AdConfig;

/**
 * The SDK's own interstitial ad (ad type 1, as in AdManager).
 */
public final class InterstitialAd extends MultiCreativeAd {

    public InterstitialAd(@NonNull AdConfig adConfig, @NonNull Activity activity) {
        super(adConfig, activity);
    }

    @Override
    public int getAdType() {
        return 1;
    }
}
