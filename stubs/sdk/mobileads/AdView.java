package mobileads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvovik.sdk.AdEventListener;
import com.velvovik.sdk.AdInfo;
import com.velvovik.sdk.base.MainThreadExecutor;

import ads.AdError;
import ads.AdEvent;
import ads.AdViewListener;
import ads.BannerSize;

/**
 * Part of the plain stand-in of the mediation SDK (an ad service, not rebuilt): a banner view.
 * A load fills it with a plain placeholder ad of its size and reports it loaded; the ad reports a
 * click when clicked and one impression (shown) when it first shows on screen. A view without an
 * ad unit ID fails its loads with code 1.
 */
public class AdView extends FrameLayout {

    private final String adUnitId;
    private AdViewListener adListener;
    private AdEventListener impressionListener;
    private BannerSize size = BannerSize.STANDARD;
    private int refreshInterval = MobileAds.settings.bannerRefreshInterval;
    private boolean autoloadEnabled;
    private AdInfo contentInfo;
    private boolean impressionMade;

    public AdView(Context context, String adUnitId) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdViewListener listener) {
        adListener = listener;
    }

    public void setOnImpressionListener(AdEventListener listener) {
        impressionListener = listener;
    }

    /** Turning autoload on loads an ad when none is loaded. */
    public void setAutoloadEnabled(boolean enabled) {
        autoloadEnabled = enabled;
        if (enabled && contentInfo == null) {
            load();
        }
    }

    public BannerSize getSize() {
        return size;
    }

    public void setSize(BannerSize size) {
        this.size = size;
    }

    /** Seconds; a new view starts with the global banner refresh interval. */
    public int getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(int seconds) {
        refreshInterval = seconds;
    }

    public boolean isAdLoaded() {
        return contentInfo != null;
    }

    public AdInfo getContentInfo() {
        return contentInfo;
    }

    /** Loads on the main thread, as if the ad came over the network. */
    public void load() {
        MainThreadExecutor.INSTANCE.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                AdError error = new AdError(1, "No ad unit ID");
                Log.w("AdView", "Load failed: " + error);
                if (adListener != null) {
                    adListener.onAdLoadFailed(this, error);
                }
                return;
            }
            TextView ad = new TextView(getContext());
            ad.setText("Ad");
            ad.setGravity(Gravity.CENTER);
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(Color.DKGRAY);
            ad.setOnClickListener(v -> {
                if (adListener != null) {
                    adListener.onAdClicked(this);
                }
            });
            removeAllViews();
            addView(ad, new LayoutParams(size.getWidth(getContext()), size.getHeight(getContext())));
            contentInfo = new AdInfo(adUnitId, "Placeholder", null, 0, 0, 1);
            impressionMade = false;
            if (adListener != null) {
                adListener.onAdLoaded(contentInfo);
            }
            if (isShown()) {
                reportImpression();
            }
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (contentInfo != null && isShown()) {
            reportImpression();
        }
    }

    private void reportImpression() {
        if (impressionMade) {
            return;
        }
        impressionMade = true;
        if (adListener != null) {
            adListener.onAdShown(this);
        }
        if (impressionListener != null) {
            impressionListener.onAdEvent(this, new AdEvent(contentInfo));
        }
    }

    public void destroy() {
        adListener = null;
        impressionListener = null;
        contentInfo = null;
        removeAllViews();
    }
}
