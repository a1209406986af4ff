package dortanex.tech.dsp.presentation.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import dortanex.tech.dsp.AdConfig;
import dortanex.tech.dsp.AdData;
import dortanex.tech.dsp.BaseWebViewClient;
import dortanex.tech.dsp.R;
import webutil.IntentLauncher;

/**
 * The ad screen's base: it shows the creatives in ads one at a time in its web view, the current
 * one at getCurrentIndex(). Its ad starts it with the extras "ID", "TYPE" (the ad type its events
 * carry) and "CONFIG" (the ad's AdConfig); the view and the creatives come by SetViewEvent.
 */
public abstract class BaseAdActivity extends TimedAdActivity {

    protected ArrayList<AdData> ads = new ArrayList<>();

    /**
     * The sound of the ad's media, 1 on and 0 off.
     */
    protected float volume = 1;

    private int currentIndex;

    @Nullable
    private WebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAdConfig((AdConfig) getIntent().getSerializableExtra("CONFIG"));
    }

    public String getAdType() {
        return getIntent().getStringExtra("TYPE");
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * The current ad, null before the creatives have come.
     */
    @Nullable
    public AdData getAdData() {
        return currentIndex < ads.size() ? ads.get(currentIndex) : null;
    }

    @Nullable
    @Override
    public AdData getCurrentAd() {
        return getAdData();
    }

    /**
     * The ad whose creative the web view holds.
     */
    @Nullable
    @Override
    public AdData getPendingAd() {
        return getAdData();
    }

    @Nullable
    public WebView getWebView() {
        return webView;
    }

    @Nullable
    @Override
    public BaseWebViewClient createWebViewClient() {
        return new ActivityWebViewClient(this);
    }

    public void initViews() {
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(createWebViewClient());
        setupInformer();
        setupDebugButton();
    }

    /**
     * The action waits until the ad is ready for it.
     */
    public void initButtons() {
        setActionEnabled(false);
    }

    /**
     * A sequence of several ads runs each one's countdown (its duration) before its action; a
     * single ad has none.
     */
    public void setupTimerLayout() {
        AdData ad = getAdData();
        startCountdown(ads.size() > 1 && ad != null ? ad.getDuration() : 0);
    }

    /**
     * Loads the current creative's markup into the web view.
     */
    @Override
    public void startAd() {
        AdData ad = getAdData();
        if (webView != null && ad != null) {
            webView.loadDataWithBaseURL(null, ad.getMarkup(), "text/html", "UTF-8", null);
        }
    }

    public void playVideo() {
        startAd();
    }

    /**
     * The video plays with the sound as the toggle left it.
     */
    public void startVideo() {
        setVolume(volume);
    }

    /**
     * Sets the sound of the page's media, and the sound button to match.
     */
    public void setVolume(float volume) {
        this.volume = volume;
        View soundButton = findViewById(R.id.sound_button);
        soundButton.setBackground(ContextCompat.getDrawable(this, volume > 0 ? R.drawable.ic_sound_on : R.drawable.ic_sound_off));
        if (webView != null) {
            webView.evaluateJavascript("document.querySelectorAll('video,audio').forEach(function(m){m.volume=" + volume + ";})", null);
        }
    }

    /**
     * The action button: it skips to the next ad, and on the last one completes the sequence.
     */
    @Override
    public void performAction() {
        if (currentIndex < ads.size() - 1) {
            onAdSkipped();
            return;
        }
        EventBus.getDefault().post(new AdCompleteEvent(getAdType(), getCurrentAd()));
        onAdCompleted();
    }

    public void moveToNext() {
        currentIndex++;
        onAdEnded();
    }

    public void onAdSkipped() {
        moveToNext();
    }

    /**
     * The ad before the current one has ended: the current one comes on with its countdown.
     */
    public void onAdEnded() {
        setupTimerLayout();
        onAdRequested();
        startAd();
    }

    /**
     * The current ad is requested: its advertiser shows.
     */
    public void onAdRequested() {
        bindAdvertiser();
    }

    public void onPageFinished(String url, WebView webView) {
        onAdRendered();
        onAdShown();
    }

    public abstract void onAdRendered();

    /**
     * The current creative is on screen.
     */
    public void onAdShown() {
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A link that leaves the creative opens outside; the web view loads it when nothing can.
     */
    public boolean onUrlClicked(WebView webView, String url) {
        return IntentLauncher.openUrl(this, url);
    }

    public void onAdVideoEnded() {
        showActionButton();
    }

    public abstract void onAdCompleted();

    public abstract void onAdClosed();

    /**
     * An ad that fails to show closes the screen.
     */
    public void onAdError(String error) {
        onAdClosed();
    }

    public void onVideoStarted() {
        onAdShown();
    }

    /**
     * The action button shows how far the video has played.
     */
    public void onVideoProgress(long current, long duration) {
        if (duration > 0) {
            updateProgress((int) (current * 100 / duration));
        }
    }

    public void onVideoComplete() {
        onAdVideoEnded();
    }

    public void onVideoError(String errorMessage) {
        onAdError(errorMessage);
    }
}
