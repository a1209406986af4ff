package dortanex.tech.dsp;

import androidx.annotation.Nullable;

/**
 * Hears an ad's load and show, on the UI thread. An ad is completed when its screen has run all
 * its creatives to their end.
 */
public interface AdListener {

    void onAdLoaded();

    void onAdLoadFailed(Throwable throwable, @Nullable RequestInfo requestInfo);

    void onAdShown();

    void onAdShowFailed(Throwable throwable);

    void onAdClicked();

    void onAdClosed();

    void onAdCompleted();
}
