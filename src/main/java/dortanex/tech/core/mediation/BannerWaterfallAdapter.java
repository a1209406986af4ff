/*
 * Runs the banner format of a waterfall. loadWithAdapter makes a fresh BannerView container,
 * applies any scale given in the merged extras, and asks the adapter to load a banner with this
 * object as listener. When the adapter reports a load, its ad view is placed in the container on
 * the main thread while the base class is told of the load straight away. showAd later attaches
 * the container to the activity's content view with the gravity from the banner settings.
 * Lifecycle callbacks log, forward to the base class and then reach the BannerListener if one is
 * set. destroy and onAdClosed post the container's removal to the main thread.
 */
package dortanex.tech.core.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dortanex.tech.AdException;
import dortanex.tech.AdapterParameters;
import dortanex.tech.BannerAdapterListener;
import dortanex.tech.MediationAdapter;
import dortanex.tech.MediationInfo;
import dortanex.tech.core.AdEventHandler;
import dortanex.tech.core.BannerListener;
import dortanex.tech.core.BannerPosition;
import dortanex.tech.core.BannerSettings;
import dortanex.tech.core.BannerView;
import dortanex.tech.utils.SdkUtils;

/**
 * Manages a waterfall of ad networks for showing banner ads.
 */
public final class BannerWaterfallAdapter extends AbstractWaterfallAdapter implements BannerAdapterListener {

    /**
     * Each callback copies this field into a local before the null check, so the check and the
     * call use the same listener.
     */
    @Nullable
    private BannerListener bannerListener;
    /**
     * Replaced by each loadWithAdapter; removeBannerView clears it only while it still holds the
     * container being removed.
     */
    @Nullable
    private BannerView bannerView;
    /**
     * Read on every show, so a setBannerSettings call takes effect the next time the banner is
     * attached.
     */
    @NonNull
    private BannerSettings bannerSettings = BannerSettings.builder().build();

    public BannerWaterfallAdapter(String placementName) {
        super(placementName);
    }

    /**
     * Removes the banner view from the view hierarchy; the field is cleared only while it still
     * holds that view.
     */
    private void removeBannerView(BannerView bannerView) {
        if (bannerView != null) {
            // Child ad views are detached first, then the container leaves its parent; a null
            // argument does nothing.
            bannerView.removeAllViews();

            ViewParent viewParent = bannerView.getParent();

            if (viewParent instanceof ViewGroup viewGroup) {
                viewGroup.removeView(bannerView);
            }
            // If a later load has already put a new container here, the field keeps pointing at
            // the new one.
            if (this.bannerView == bannerView) {
                this.bannerView = null;
            }
        }
    }

    /**
     * Removes the banner view on the main thread.
     */
    private void removeBannerViewAsync() {
        // View removal must run on the main thread. destroy() and onAdClosed() may be called from
        // any thread, so removal is posted and happens after this method returns. The container
        // is taken now, so a newer one set by a later load is left alone.
        BannerView bannerView = this.bannerView;
        new Handler(Looper.getMainLooper()).post(() -> removeBannerView(bannerView));
    }

    /**
     * Attaches the banner view to the activity's content view.
     *
     * @param activity Activity to attach to.
     */
    private void attachBannerView(Activity activity) {
        FrameLayout.LayoutParams layoutParams;
        BannerView bannerView = this.bannerView;
        if (bannerView == null) {
            return;
        }
        ViewParent viewParent = bannerView.getParent();

        // An Android view can have only one parent, so the container is detached first; addView
        // would throw otherwise.
        if (viewParent instanceof ViewGroup parentGroup) {
            parentGroup.removeView(bannerView);
        }
        ViewGroup contentView = (FrameLayout) activity.findViewById(android.R.id.content);
        // Without a content view the banner is not attached and the base showAd is never reached.
        if (contentView == null) {
            return;
        }
        // Existing FrameLayout params are kept so only the gravity changes. Otherwise WRAP_CONTENT
        // is used for both dimensions.
        if (bannerView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            layoutParams = (FrameLayout.LayoutParams) bannerView.getLayoutParams();
        } else {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.gravity = BannerPosition.toGravity(bannerSettings.getBannerPosition());
        contentView.addView(bannerView, layoutParams);
        // The base class hears of the show only once the container is in the view hierarchy.
        super.showAd(activity);
    }

    /**
     * Places the adapter's ad view inside the banner container.
     *
     * @param viewGroup Ad view.
     */
    private void wrapAdView(ViewGroup viewGroup) {
        BannerView bannerView = this.bannerView;
        if (bannerView == null) {
            // There is no container when nothing was loaded or it has already been removed; this
            // is reported as a show failure.
            onAdShowFailed(new AdException(1, "Banner container is null"));
            return;
        }
        if (viewGroup != null) {
            ViewParent parent = viewGroup.getParent();
            // The adapter's view is detached from any earlier parent for the same one-parent rule.
            if (parent instanceof ViewGroup parentGroup) {
                parentGroup.removeView(viewGroup);
            }
            ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
            // The container's own params are set again only if something replaced them with a
            // non-FrameLayout type.
            if (!(layoutParams instanceof FrameLayout.LayoutParams)) {
                bannerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The ad view fills the container (MATCH_PARENT). Earlier children are cleared so
            // the container holds exactly one ad view.
            FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            bannerView.removeAllViews();
            bannerView.addView(viewGroup, childParams);
            return;
        }
        onAdShowFailed(new AdException(1, "Adapter returned null banner view"));
    }

    /**
     * Retrieves banner settings.
     *
     * @return Banner settings.
     */
    public BannerSettings getBannerSettings() {
        return bannerSettings;
    }

    @Override
    public void showAd(@Nullable Activity activity) {
        if (activity == null) {
            return;
        }
        // Attaching happens later on the UI thread; a null activity is ignored without any
        // callback.
        activity.runOnUiThread(() -> attachBannerView(activity));
    }

    @Override
    public String getLogTag() {
        return "dortanex-waterfall-banner";
    }

    @Override
    public void markLoaded() {
        Log.i(getLogTag(), buildLogMessage("onBannerLoaded", "onWaterfallLoaded"));
        super.markLoaded();

        BannerListener bannerListener = this.bannerListener;
        if (bannerListener != null) {
            bannerListener.onBannerLoaded(getAdPayload());
        }
    }

    /**
     * Does nothing; banners are displayed by showAd attaching the container.
     */
    @Override
    public void showWithAdapter(@Nullable Activity activity, @NonNull MediationAdapter adapter) {
    }

    @Override
    public void destroyAdapter(@NonNull MediationAdapter adapter) {
        adapter.destroyBanner();
    }

    @Override
    @NonNull
    public AdapterParameters getAdapterParameters(@NonNull MediationAdapter adapter) {
        // The parameters carry this waterfall and the adapter's formatted class name.
        return new MediationBannerParameters(this, SdkUtils.getFormattedClassName(adapter.getClass()));
    }

    @Override
    @NonNull
    public String getAdFormat() {
        return "banner";
    }

    @Override
    public void destroy() {
        // Removal is posted first, so the view actually leaves the screen after super.destroy has
        // returned.
        removeBannerViewAsync();
        super.destroy();
    }

    @Nullable
    public BannerView getBannerView() {
        return bannerView;
    }

    /**
     * Only the view is removed here; the base class and listener hear of a close through
     * onBannerDestroy.
     */
    @Override
    public void onAdClosed() {
        removeBannerViewAsync();
    }

    @Override
    public void onAdLoaded(@NonNull MediationInfo mediationInfo, ViewGroup viewGroup) {
        // The view is placed in a later main-thread task while the load is reported at once, so
        // listeners may hear of the load before the ad view is inside the container.
        new Handler(Looper.getMainLooper()).post(() -> wrapAdView(viewGroup));
        super.onAdLoaded(mediationInfo);
    }

    @Override
    public void onAdShowFailed(@NonNull AdException adException) {
        adException.setCaused("BannerWaterfall");
        Log.i(getLogTag(), buildLogMessage("onBannerShowFailed", "onAdShowFailed") + adException.toJSONString());
        super.onAdShowFailed(adException);
        BannerListener bannerListener = this.bannerListener;
        if (bannerListener != null) {
            bannerListener.onBannerShowFailed(getAdPayload(), adException);
        }
    }

    @Override
    public void onAdShown(@NonNull MediationInfo mediationInfo) {
        Log.i(getLogTag(), buildLogMessage("onBannerShown", "onAdShown"));
        super.onAdShown(mediationInfo);

        BannerListener bannerListener = this.bannerListener;
        if (bannerListener != null) {
            bannerListener.onBannerShown(getAdPayload());
        }
    }

    /**
     * The adapter's banner-destroyed event maps to a close; it calls super.onAdClosed, not this
     * class's onAdClosed, so the container is not removed here.
     */
    @Override
    public void onBannerDestroy() {
        Log.i(getLogTag(), buildLogMessage("onBannerClosed", "onAdClosed"));
        super.onAdClosed();

        BannerListener bannerListener = this.bannerListener;
        if (bannerListener != null) {
            bannerListener.onBannerClosed(getAdPayload());
        }
    }

    /**
     * Impressions go only to the log and the listener, not to the base class.
     */
    @Override
    public void onImpression(MediationInfo mediationInfo) {
        Log.i(getLogTag(), buildLogMessage("onImpression", "onImpression"));

        BannerListener bannerListener = this.bannerListener;
        if (bannerListener != null) {
            bannerListener.onBannerImpression(getAdPayload());
        }
    }

    @Override
    public void loadWithAdapter(@Nullable Activity activity, @NonNull MediationAdapter adapter) {
        if (activity == null) {
            return;
        }
        // Each load makes a new container and points the field at it.
        BannerView bannerView = new BannerView(activity);
        this.bannerView = bannerView;
        bannerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Without a BANNER_SCALE_PERCENT extra the container keeps its default scale.
        Integer scalePercent = (Integer) getMergedExtras().get("BANNER_SCALE_PERCENT");
        if (scalePercent != null) {
            this.bannerView.setScalePercent(scalePercent);
        }
        AdapterParameters adapterParameters = getAdapterParameters(adapter);
        // The adapter reports analytics events to this waterfall.
        adapter.setAnalyticTracker(this);

        adapter.loadBanner(activity, adapterParameters, this);
    }

    public void setBannerListener(@Nullable BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void setBannerSettings(@NonNull BannerSettings bannerSettings) {
        this.bannerSettings = bannerSettings;
    }

    @Override
    public void setListener(@Nullable AdEventHandler adEventHandler) {
        // Any handler passed here must be a BannerListener; any other type throws
        // ClassCastException.
        setBannerListener((BannerListener) adEventHandler);
    }

    @Override
    public void resetAfterError(AdException adException) {
        // Load failures are tagged and logged, passed to the base class reset, and only then given
        // to the listener.
        adException.setCaused("BannerWaterfall");
        Log.i(getLogTag(), buildLogMessage("onBannerLoadFailed", "onWaterfallLoadFailed") + adException.toJSONString());
        super.resetAfterError(adException);

        BannerListener bannerListener = this.bannerListener;
        if (bannerListener != null) {
            bannerListener.onBannerLoadFailed(getAdPayload(), adException);
        }
    }
}
