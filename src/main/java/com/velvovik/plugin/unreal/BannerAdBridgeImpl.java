/*
 * Places a single AdView for a banner or medium rectangle over the activity and reports its events
 * to native code through CASUEvent.callback. Public calls store settings in fields and post coded
 * tasks to the main thread. There, handleMessage creates, loads, shows, hides, lays out, raises or
 * destroys the view. The view is created on the first load and added with addContentView. Its
 * FrameLayout params come from the position type, the offsets in dp and the display cutout insets.
 * A layout listener on the root view reapplies size and layout when the window bounds change, and
 * raises the view when a later sibling covers it.
 */
package com.velvovik.plugin.unreal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.velvovik.sdk.AdEventListener;
import com.velvovik.sdk.AdInfo;
import com.velvovik.sdk.base.MainThreadExecutor;

import ads.AdError;
import ads.AdEvent;
import ads.AdViewListener;
import ads.BannerSize;

import mobileads.AdView;
import mobileads.MobileAds;

final class BannerAdBridgeImpl implements BannerAdBridge, AdViewListener, AdEventListener, View.OnLayoutChangeListener {

    // Message codes: 1 load, 2 show, 3 hide, 4 update layout, 5 destroy, 6 update size and layout, 7 bring to front
    private final BannerTask loadRunnable = new BannerTask(this, 1, null);
    /**
     * The show, hide and layout tasks are single instances reused on every post; destroy, resize
     * and bring-to-front tasks are created anew each time.
     */
    private final Runnable showRunnable = BannerTask.create(this, 2);
    private final Runnable hideRunnable = BannerTask.create(this, 3);
    private final Runnable layoutRunnable = BannerTask.create(this, 4);
    private final Activity activity;
    /**
     * Sent with every CASUEvent callback as the ad type; the value 4 also selects the medium
     * rectangle size.
     */
    private final int adType;
    /**
     * The position fields are volatile because setPosition writes them and updateLayoutParams
     * reads them later on the main thread. positionType is kept in 0..5, and the two offsets are
     * in dp.
     */
    private volatile int positionType;
    private volatile int positionX;
    private volatile int positionY;
    /**
     * This is the size code read by getBannerSize. It is package-private so CASBridge.loadBannerAd
     * can set it before posting a load.
     */
    volatile int sizeType;
    /**
     * Whether the ad should be visible. A view created while this is false starts GONE.
     */
    private boolean isShown;
    private AdView adView;
    /**
     * Stored so a view created later gets the same setting. It also decides in loadBanner whether
     * load is called directly.
     */
    private boolean autoloadEnabled;

    BannerAdBridgeImpl(Activity activity, int adType) {
        this.activity = activity;
        this.adType = adType;
        // Type 4 starts at the medium rectangle size and other types at the standard size.
        // Position 3 is bottom center.
        this.sizeType = adType == 4 ? 4 : 0;
        this.positionType = 3;
    }

    /**
     * Maps a size code to a BannerSize. Codes 1 and 5 both give an adaptive size for the screen
     * width in dp. Any unknown code logs a warning and falls back to the standard size.
     */
    private BannerSize getBannerSize(int sizeType) {
        switch (sizeType) {
            case 0:
                return BannerSize.STANDARD;
            case 1:
            case 5:
                return BannerSize.adaptive(
                        this.activity,
                        this.getScreenWidthDp());
            case 2:
                return BannerSize.inlineAdaptive(this.activity);
            case 3:
                return BannerSize.LARGE;
            case 4:
                return BannerSize.MEDIUM_RECTANGLE;
            case 6:
                DisplayMetrics metrics = this.getDisplayMetrics();
                // Pixels are divided by density and truncated to whole dp. For example, 1080 px at
                // density 2.625 gives 411 dp.
                int screenWidthDp = (int) (metrics.widthPixels / metrics.density);
                int screenHeightDp = (int) (metrics.heightPixels / metrics.density);
                boolean isLandscape = screenHeightDp < screenWidthDp;
                // A screen taller than 720 dp and at least 728 dp wide gets 90 in portrait or 50
                // in landscape; any other screen gets 50 or 32. For example, 800x1280 dp portrait
                // gives 800x90, 1280x800 landscape gives 1280x50, and 640x360 gives 640x32.
                int height = (screenHeightDp > 720 && screenWidthDp >= 728)
                        ? (isLandscape ? 50 : 90)
                        : (isLandscape ? 32 : 50);
                return BannerSize.fixed(screenWidthDp, height);
            default:
                Log.w("CAS.AI.Unreal", "Bridge call change banner size with unknown id: " + sizeType);
                return BannerSize.STANDARD;
        }
    }

    private void createAdView(String identifier) {
        this.adView = new AdView(this.activity, identifier);
        this.adView.setAdListener(this);
        this.adView.setOnImpressionListener(this);
        // Autoload is held off while the view is sized and attached; the stored setting is applied
        // only at the end.
        this.adView.setAutoloadEnabled(false);
        // A view created while the ad should stay hidden starts GONE; the show message later makes
        // it visible.
        if (!this.isShown) {
            this.adView.setVisibility(View.GONE);
        }

        this.adView.setBackgroundColor(Color.TRANSPARENT);
        // Views inside the ad can never take input focus.
        this.adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Size and layout params must be set before addContentView, which adds the view with
        // exactly those params. The view has no parent yet at this point, so setupAdView does not
        // raise it here.
        this.setupAdView(this.adView);
        Log.d("CAS.AI.Unreal", "Bridge create Ad View with size " + this.adView.getSize());
        // The listener lets a resize or a covering view trigger a relayout; destroyAdView removes
        // it again.
        this.activity.getWindow().getDecorView().getRootView().addOnLayoutChangeListener(this);
        this.activity.addContentView(this.adView, this.adView.getLayoutParams());
        this.adView.setAutoloadEnabled(this.autoloadEnabled);
    }

    private void setupAdView(AdView view) {
        view.setSize(this.getBannerSize(this.sizeType));
        this.updateLayoutParams(view);
        if (this.isBehindOtherViews()) {
            view.bringToFront();
        }
    }

    /**
     * Creates the view on the first load, or applies the current size code to the existing view.
     * With autoload off or a refresh interval of 0, load is called here. Otherwise no load is
     * called, and an ad that is already loaded is reported with event 7, the same code that
     * onAdShown sends.
     */
    private void loadBanner(String identifier) {
        if (this.adView == null) {
            this.createAdView(identifier);
        } else {
            this.adView.setSize(this.getBannerSize(this.sizeType));
        }

        if (!this.autoloadEnabled || this.adView.getRefreshInterval() == 0) {
            this.adView.load();
        } else if (this.adView.isAdLoaded()) {
            CASUEvent.callback(this.adType, 7, 0);
        }
    }

    /**
     * Builds new FrameLayout params on each call, so margins from an earlier position never carry
     * over.
     */
    private void updateLayoutParams(AdView view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int position = this.positionType;
        DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
        float dp = metrics.density;
        int adWidth;
        int adHeight;
        // A view that has not been measured yet reports a width of 0, so its size comes from the
        // BannerSize instead.
        if (view.getMeasuredWidth() == 0) {
            BannerSize adSize = view.getSize();
            adWidth = adSize.getWidth(this.activity);
            adHeight = adSize.getHeight(this.activity);
        } else {
            adWidth = view.getMeasuredWidth();
            adHeight = view.getMeasuredHeight();
        }

        View decorView = this.activity.getWindow().getDecorView();
        int freeWidth;
        int freeHeight;
        int offset;
        // On API 28 and above, the safe insets of the display cutout become minimum margins. The
        // bottom inset always applies. Left and right apply except for the centered positions 0
        // and 3, and top applies to the top positions 0 to 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout cutout;
            WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
            if (rootWindowInsets != null) {
                cutout = rootWindowInsets.getDisplayCutout();
            } else {
                cutout = null;
            }

            if (cutout != null) {
                params.bottomMargin = cutout.getSafeInsetBottom();
                if (position != 0 && position != 3) {
                    params.leftMargin = cutout.getSafeInsetLeft();
                    params.rightMargin = cutout.getSafeInsetRight();
                }

                if (position == 0 || position == 1 || position == 2) {
                    params.topMargin = cutout.getSafeInsetTop();
                }
            }
        }

        // Free space is what remains of the decor view after the margin and the ad. A negative
        // value means the ad does not fit. Only the right and bottom margins are subtracted.
        freeWidth = decorView.getWidth() - params.rightMargin - adWidth;
        freeHeight = decorView.getHeight() - params.bottomMargin - adHeight;
        // Positions 0-2 are aligned to the top, the others to the bottom
        if (position != 0 && position != 1 && position != 2) {
            params.gravity = Gravity.BOTTOM;
        } else {
            params.gravity = Gravity.TOP;
            // The y offset in dp is scaled by density and capped at the free height, but it is
            // used uncapped when the ad does not fit at all. A larger cutout inset wins. For
            // example, with density 3, positionY 100, decor height 2000, ad height 150 and no
            // cutout, the top margin is 300; positionY 700 gives 2100, capped to 1850. Bottom
            // positions ignore positionY.
            offset = (int) (this.positionY * dp);
            if (freeHeight <= -1 || freeHeight >= offset) {
                freeHeight = offset;
            }

            if (params.topMargin < freeHeight) {
                params.topMargin = freeHeight;
            }
        }

        // Positions 1 and 4 are left-aligned with an x offset, 0 and 3 are centered, and 2 and 5
        // are right-aligned. Only the left positions use positionX.
        switch (position) {
            case 1:
            case 4:
                params.gravity |= Gravity.LEFT;
                int offsetX = (int) (this.positionX * dp);
                // The x offset is capped the same way as y. For example, with density 2, positionX
                // 50 and a free width of 60, the offset is 100, which is capped to a left margin
                // of 60.
                if (freeWidth > -1 && freeWidth < offsetX) {
                    offset = freeWidth;
                } else {
                    offset = offsetX;
                }

                if (params.leftMargin < offset) {
                    params.leftMargin = offset;
                }
                break;
            case 0:
            case 3:
                params.gravity |= Gravity.CENTER_HORIZONTAL;
                break;
            default:
                params.gravity |= Gravity.RIGHT;
                break;
        }

        view.setLayoutParams(params);
    }

    /**
     * Reads the default display's metrics through the window manager; these give the screen sizes
     * in dp used by getBannerSize.
     */
    private DisplayMetrics getDisplayMetrics() {
        WindowManager windowManager = this.activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics;
    }

    private int getScreenWidthDp() {
        DisplayMetrics metrics = this.getDisplayMetrics();
        return (int) (metrics.widthPixels / metrics.density);
    }

    /**
     * True when a sibling added later, other than another ad view, draws over the ad view. Any
     * error yields false.
     */
    private boolean isBehindOtherViews() {
        boolean output = false;

        try {
            if (this.adView != null && this.adView.getParent() != null) {
                ViewGroup parent = (ViewGroup) this.adView.getParent();
                // Ad views raising themselves over each other would never stop.
                for (int i = parent.indexOfChild(this.adView) + 1; i < parent.getChildCount(); i++) {
                    output |= !(parent.getChildAt(i) instanceof AdView);
                }
            }
        } catch (Throwable ignored) {
        }

        return output;
    }

    /**
     * Reverses createAdView. It removes the layout listener and ad listener, detaches and destroys
     * the view, then clears the field so later messages see no view. Failures while detaching are
     * ignored, so destroy and the reset still run.
     */
    private void destroyAdView() {
        if (this.adView == null)
            return;

        this.activity.getWindow().getDecorView().getRootView().removeOnLayoutChangeListener(this);
        this.adView.setAdListener(null);

        try {
            ViewParent parent = this.adView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this.adView);
            }
        } catch (Throwable ignored) {
        }

        this.adView.destroy();
        this.adView = null;
    }

    @Override
    public void destroyView() {
        // Posted even without a view, after any load still waiting to create one. The destroy
        // itself runs on the main thread.
        MainThreadExecutor.INSTANCE.post(BannerTask.create(this, 5));
    }

    /**
     * Does the work for each task code. Hide, layout, resize and bring to front do nothing without
     * a view, and the last three also skip a view that is not visible.
     */
    @Override
    public void handleMessage(int what, Object adUnitId) {
        switch (what) {
            case 3:
                if (this.adView == null) {
                    return;
                }

                this.adView.setVisibility(View.GONE);
                break;
            case 2:
                if (this.adView == null) {
                    Log.w("CAS.AI.Unreal", "Bridge call Show banner but Native View is Null");
                    return;
                }

                // Layout tasks skip hidden views, so a size or position changed while hidden is
                // applied here before showing.
                this.setupAdView(this.adView);
                this.adView.setVisibility(View.VISIBLE);
                break;
            case 1:
                this.loadBanner((String) adUnitId);
                break;
            case 4:
                if (this.adView != null && this.adView.getVisibility() == View.VISIBLE) {
                    this.updateLayoutParams(this.adView);
                }
                break;
            case 7:
                if (this.adView != null && this.adView.getVisibility() == View.VISIBLE) {
                    Log.d("CAS.AI.Unreal", "The banner view bring to front");
                    this.adView.bringToFront();
                }
                break;
            case 5:
                this.destroyAdView();
                break;
            case 6:
                if (this.adView != null && this.adView.getVisibility() == View.VISIBLE) {
                    this.setupAdView(this.adView);
                }
                break;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The flag is set even without a view, so a view created later starts visible.
        this.isShown = true;

        if (this.getAdView() != null) {
            MainThreadExecutor.INSTANCE.post(this.showRunnable);
        }
    }

    @Override
    public void loadAd(Context context, String pluginConfig) {
        // The load task is a single shared instance that reads this id when it runs. The latest
        // call's id is the one used, and it becomes the AdView identifier.
        this.loadRunnable.adUnitId = pluginConfig;
        MainThreadExecutor.INSTANCE.post(this.loadRunnable);
    }

    @Override
    public void onAdShown(AdView view) {
        // Event codes sent from this class: 2 loaded, 5 clicked, 7 shown, 8 load failed.
        CASUEvent.callback(this.adType, 7, 0);
    }

    @Override
    public void onVisibilityChanged(boolean shown) {
        // Turning autoshow on behaves like an activity resume and posts a show; turning it off
        // hides the view.
        if (shown) {
            this.onActivityResumed(this.activity);
        } else {
            this.hide();
        }
    }

    @Override
    public void onAdLoaded(AdInfo info) {
        // The view is laid out again after a load, because a measured size now replaces the
        // BannerSize estimate.
        if (this.adView != null) {
            this.updateLayoutParams(this.adView);
        }

        CASUEvent.callback(this.adType, 2, 0);
    }

    @Override
    public boolean isAdLoaded() {
        return this.adView != null && this.adView.isAdLoaded();
    }

    @Override
    public AdInfo getContentInfo() {
        return adView == null ? null : this.adView.getContentInfo();
    }

    @Override
    public void setAutoloadEnabled(boolean enabled) {
        // Stored for views created later and also applied at once to an existing view.
        this.autoloadEnabled = enabled;
        if (this.adView != null) {
            this.adView.setAutoloadEnabled(enabled);
        }
    }

    @Override
    public void onAdEvent(AdView view, AdEvent event) {

    }

    @Override
    public void onAdClicked(AdView view) {
        CASUEvent.callback(this.adType, 5, 0);
    }

    @Override
    public void onAdLoadFailed(AdView view, AdError error) {
        // The AdError's code is sent as the error argument.
        CASUEvent.callbackWithError(this.adType, 8, error);
    }

    void setPosition(int adPosition, int offsetX, int offsetY) {
        // Any position below 0 or above 5 falls back to 3, bottom center. The offsets are kept in
        // dp and are scaled only at layout time, which happens only while the view is visible.
        this.positionType = adPosition < 0 || adPosition > 5 ? 3 : adPosition;
        this.positionX = offsetX;
        this.positionY = offsetY;
        MainThreadExecutor.INSTANCE.post(this.layoutRunnable);
    }

    void setRefreshInterval(int seconds) {
        // Without a view, the interval goes to the global banner refresh setting instead of a
        // view.
        if (this.getAdView() != null) {
            this.getAdView().setRefreshInterval(seconds);
        } else {
            MobileAds.settings.setBannerRefreshInterval(seconds);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a visible view reacts. When the root bounds change, a resize and relayout is posted
        // with a delay of 10. When the bounds are unchanged but a sibling covers the view, only a
        // bring-to-front is posted.
        if (this.adView != null && this.adView.getVisibility() == View.VISIBLE) {
            if (left != oldLeft || right != oldRight || bottom != oldBottom || top != oldTop) {
                MainThreadExecutor.INSTANCE.postDelayed(10, BannerTask.create(this, 6));
            } else if (this.isBehindOtherViews()) {
                MainThreadExecutor.INSTANCE.postDelayed(10, BannerTask.create(this, 7));
            }
        }
    }

    AdView getAdView() {
        return adView;
    }

    void hide() {
        // The flag is cleared even without a view, so a view created later starts GONE.
        this.isShown = false;
        if (this.getAdView() != null) {
            MainThreadExecutor.INSTANCE.post(this.hideRunnable);
        }
    }
}
