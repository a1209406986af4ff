package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;

import dortanex.tech.dsp.AdConfig;
import dortanex.tech.dsp.AdData;
import dortanex.tech.dsp.AdRequest;
import dortanex.tech.dsp.LoadCallback;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.ReporterPayload;
import dortanex.tech.dsp.RequestInfo;
import dortanex.tech.dsp.presentation.activities.AdClickEvent;
import dortanex.tech.dsp.presentation.activities.AdCloseEvent;
import dortanex.tech.dsp.presentation.activities.AdCompleteEvent;
import dortanex.tech.dsp.presentation.activities.AdErrorEvent;
import dortanex.tech.dsp.presentation.activities.AdOpenEvent;
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity;
import dortanex.tech.dsp.presentation.activities.SetViewEvent;

/**
 * A full-screen ad of one primary creative and the secondary creatives that the server links to
 * it. The primary request goes through AdLoadHandler, each secondary one through
 * SecondaryLoadCallback; the ad is loaded once all of them have answered. It shows them on the ad
 * screen, InterstitialAdActivity, whose events reach the ad's listener.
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

    /**
     * The creatives that the screen has run to their end since the ad was shown.
     */
    private int completed;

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

    /**
     * Starts the ad screen and hears its events until the ad is destroyed, which its close does.
     */
    @Override
    public void showAd(@NonNull Activity activity) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        completed = 0;
        Intent intent = new Intent(activity, InterstitialAdActivity.class);
        intent.putExtra("ID", uuid);
        intent.putExtra("TYPE", screenType());
        intent.putExtra("CONFIG", adConfig);
        activity.startActivity(intent);
    }

    @Override
    public void destroyAd() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.destroyAd();
    }

    /**
     * The ad type that the screen's events carry.
     */
    private String screenType() {
        return String.valueOf(getAdType());
    }

    /**
     * The analytics payload of one of this ad's creatives.
     */
    private ReporterPayload payload(AdData ad) {
        for (AdResponse creative : creatives.values()) {
            if (creative.content == ad) {
                return new ReporterPayload(creative.requestID, ad.getImpressionID());
            }
        }
        return new ReporterPayload(getRandomRequestID(), "");
    }

    /**
     * The screen has opened: it gets the ad's view and creatives, each of which reports its
     * impression when it comes on, and the ad is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdOpen(AdOpenEvent event) {
        if (!screenType().equals(event.adType)) return;
        ArrayList<AdData> ads = new ArrayList<>();
        for (AdResponse creative : creatives.values()) {
            creative.content.setOnStart(() -> onTrackAdShown(payload(creative.content)));
            ads.add(creative.content);
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        EventBus.getDefault().post(new SetViewEvent(screenType(), ads, view, ads.get(0)));
        onAdShown();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClick(AdClickEvent event) {
        if (!screenType().equals(event.adType)) return;
        onTrackAdClicked(payload(event.ad));
        onAdClicked();
    }

    /**
     * Once every creative has completed, the ad is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdComplete(AdCompleteEvent event) {
        if (screenType().equals(event.adType) && ++completed == creatives.size() && listener != null) {
            listener.onAdCompleted();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdError(AdErrorEvent event) {
        if (!screenType().equals(event.adType)) return;
        Throwable throwable = new IllegalStateException(event.error);
        onTrackAdShowFailed(payload(event.ad), throwable);
        onAdShowFailed(throwable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClose(AdCloseEvent event) {
        if (!screenType().equals(event.adType)) return;
        onAdClosed();
    }
}
