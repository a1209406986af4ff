package dortanex.tech.dsp.presentation.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.UUID;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.ads.BannerAd;
import webutil.IntentLauncher;

/**
 * The SDK's own banner (banner_ad_layout): a web view with the creative of its BannerAd, which it
 * reports shown when it goes on screen. A link that leaves the creative is a click: the banner
 * keeps the link and starts a short countdown, which gathers the links that follow within it
 * (a double tap, a link the creative forwards to) into one click. When the countdown posts this
 * banner's BannerClickEvent, the banner opens the last link outside and reports the click.
 */
public final class DortanexBannerView extends FrameLayout {

    private static final int CLICK_DELAY_MS = 300;

    final String uuid = UUID.randomUUID().toString();

    private WebView webView;
    private BannerAd ad;
    @Nullable
    private String clickUrl;
    @Nullable
    private ViewCountdown clickCountdown;

    public DortanexBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new BannerWebViewClient(this));
    }

    /**
     * Shows the creative that the ad has loaded; called on the UI thread before the ad is loaded.
     */
    public void loadCreative(@NonNull BannerAd ad, @NonNull String markup) {
        this.ad = ad;
        webView.loadDataWithBaseURL(null, markup, "text/html", "utf-8", null);
    }

    boolean handleWebViewUrl(WebView webView, String url) {
        clickUrl = url;
        if (clickCountdown == null) {
            clickCountdown = new ViewCountdown(this, CLICK_DELAY_MS, CLICK_DELAY_MS);
            clickCountdown.start();
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBannerClick(BannerClickEvent event) {
        if (uuid.equals(event.uuid)) {
            clickCountdown = null;
            IntentLauncher.openUrl(getContext(), clickUrl);
            ad.onAdClicked();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        ad.showAd((Activity) getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Drops a click still counting down and frees the web view.
     */
    public void release() {
        if (clickCountdown != null) {
            clickCountdown.release();
        }
        removeView(webView);
        webView.destroy();
    }
}
