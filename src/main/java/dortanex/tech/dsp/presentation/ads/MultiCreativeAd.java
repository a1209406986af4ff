package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.AdData;
import dortanex.tech.dsp.unfiled.AdRequest;
import dortanex.tech.dsp.unfiled.LoadCallback;
import dortanex.tech.dsp.unfiled.RequestInfo;

/**
 * A full-screen ad of one primary creative and the secondary creatives that the server links to
 * it. The primary request goes through AdLoadHandler, each secondary one through
 * SecondaryLoadCallback; the ad is loaded once all of them have answered.
 */
public abstract class MultiCreativeAd extends BaseAd {

    /**
     * The creatives of the current load by index: the primary at 0, secondaries at 1 to N.
     */
    final ConcurrentSkipListMap<Integer, AdResponse> creatives = new ConcurrentSkipListMap<>();

    /**
     * The secondary requests of the current load that have been answered, loaded or failed.
     */
    final AtomicInteger answeredSecondaries = new AtomicInteger();

    public MultiCreativeAd(@NonNull AdConfig adConfig, @NonNull Activity activity) {
        super(adConfig, activity);
    }

    @Override
    public void fetchAd(@NonNull Activity activity) {
        creatives.clear();
        answeredSecondaries.set(0);
        fetchAd(activity, createAdRequest(activity, null), getRandomRequestID(), new AdLoadHandler(this, activity));
    }

    public void fetchAd(@NonNull Activity activity, @NonNull AdRequest adRequest, @NonNull String requestID, @NonNull AdLoadCallback callback) {
        callback.onLoadStart(requestID);
        callback.onRequestInfo(new RequestInfo(requestID));
        fetchAd(createRequest(activity, adRequest), new LoadCallback() {
            @Override
            public void onLoaded(@Nullable Object result) {
                if (result instanceof Throwable) {
                    callback.onLoadFailed(requestID, (Throwable) result);
                } else {
                    callback.onLoadSuccess(new AdResponse(requestID, (AdData) result));
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.interstitial_ad_layout;
    }

    @Override
    public void showAd(@NonNull Activity activity) {
        // TODO "The ad screen": show this ad's view and creatives on the ad screen.
    }
}
