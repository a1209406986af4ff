package dortanex.tech.adapters.dortanex;

import dortanex.tech.AnalyticTracker;
import dortanex.tech.BannerAdapterListener;
import dortanex.tech.MediationInfo;
import dortanex.tech.dsp.presentation.ads.BannerAd;

/**
 * A banner's callbacks to its waterfall: the banner's view goes with its load, its show is also
 * its impression, and its close is its end.
 */
final class DortanexBannerListener extends DortanexAdListener {

    private final BannerAd ad;
    private final BannerAdapterListener listener;
    private final MediationInfo mediationInfo;

    DortanexBannerListener(BannerAd ad, BannerAdapterListener listener, AnalyticTracker tracker, MediationInfo mediationInfo) {
        super(ad, listener, tracker, mediationInfo);
        this.ad = ad;
        this.listener = listener;
        this.mediationInfo = mediationInfo;
    }

    @Override
    public void onAdLoaded() {
        listener.onAdLoaded(mediationInfo, ad.getBannerView());
    }

    @Override
    public void onAdShown() {
        super.onAdShown();
        listener.onImpression(mediationInfo);
    }

    @Override
    public void onAdClosed() {
        listener.onBannerDestroy();
    }
}
