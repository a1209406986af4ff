package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dortanex.tech.dsp.AdConfig;
import dortanex.tech.dsp.AdData;
import dortanex.tech.dsp.LoadCallback;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.ReporterPayload;
import dortanex.tech.dsp.presentation.views.DortanexBannerView;

/**
 * The SDK's own banner ad (ad type 2, as in AdManager): one creative, shown in the
 * DortanexBannerView that its layout is. The waterfall puts that view on the host's screen; the
 * view reports the show and the clicks, and each is tracked as well.
 */
public final class BannerAd extends BaseAd {

    @NonNull
    private String impressionID = "";

    public BannerAd(@NonNull AdConfig adConfig, @NonNull Activity activity) {
        super(adConfig, activity);
    }

    private ReporterPayload payload() {
        return new ReporterPayload(getRandomRequestID(), impressionID);
    }

    /**
     * Null until the layout of the first load is in.
     */
    @Nullable
    public DortanexBannerView getBannerView() {
        return (DortanexBannerView) view;
    }

    @Override
    public void fetchAd(@NonNull Activity activity) {
        fetchAd(createRequest(activity, createAdRequest(activity, null)), new LoadCallback() {
            @Override
            public void onLoaded(@Nullable Object result) {
                if (result instanceof Throwable) {
                    onTrackAdLoadFailed(payload(), (Throwable) result);
                    onAdLoadFailed((Throwable) result, requestInfo);
                    return;
                }
                AdData creative = (AdData) result;
                impressionID = creative.getImpressionID();
                onTrackAdLoaded(payload());
                // The web view is the UI thread's; the creative is in it before the ad is loaded.
                activity.runOnUiThread(() -> {
                    getBannerView().loadCreative(BannerAd.this, creative.getMarkup());
                    onAdLoaded();
                });
            }
        });
    }

    @Override
    public int getAdType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.banner_ad_layout;
    }

    /**
     * The banner is on screen: its first show after a load is reported, later ones are not.
     */
    @Override
    public void showAd(@NonNull Activity activity) {
        if (canShowAd()) {
            onAdShown();
            onTrackAdShown(payload());
        }
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        onTrackAdClicked(payload());
    }
}
