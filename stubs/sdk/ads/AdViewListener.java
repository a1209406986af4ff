package ads;

import com.velvovik.sdk.AdInfo;

import mobileads.AdView;

/**
 * Part of the plain stand-in of the mediation SDK (an ad service, not rebuilt): hears what an ad
 * view does.
 */
public interface AdViewListener {

    void onAdLoaded(AdInfo info);

    void onAdLoadFailed(AdView view, AdError error);

    void onAdClicked(AdView view);

    void onAdShown(AdView view);
}
