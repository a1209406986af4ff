package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.location.Location;

import androidx.annotation.Nullable;

import dortanex.tech.dsp.LoadCallback;

/**
 * Carries a load on once the layout is in: the advertising ID, then the location, then the ad
 * request. Each value is kept on the ad for the request and for later loads.
 */
public final class LoadStartCallback extends LoadCallback {

    final BaseAd ad;
    final Activity activity;

    public LoadStartCallback(BaseAd ad, Activity activity) {
        this.ad = ad;
        this.activity = activity;
    }

    @Override
    public void onLoaded(@Nullable Object layout) {
        ad.loadAdvertisingId(activity, new LoadCallback() {
            @Override
            public void onLoaded(@Nullable Object ifa) {
                ad.setIfa((String) ifa);
                ad.loadLocation(activity, new LoadCallback() {
                    @Override
                    public void onLoaded(@Nullable Object location) {
                        ad.setLocation((Location) location);
                        ad.fetchAd(activity);
                    }
                });
            }
        });
    }
}
