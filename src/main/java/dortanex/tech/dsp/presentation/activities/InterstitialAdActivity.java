/*
 * Shows a full-screen ad activity whose view and ad list arrive over EventBus. onCreate registers
 * on the bus and posts an open event, and onSetViewEvent then installs the view and branches.
 * Video ads get a sound toggle and video playback; other types start the first ad and, when there
 * are several, add one progress bar per ad and a TimerTick. Playback callbacks move the index on,
 * rebuild the timer, swap the action button icon, and post complete, close and error events tagged
 * with getAdType(). The ads list, the base class's current index, the timer and the progress bars
 * are shared by these paths.
 */
package dortanex.tech.dsp.presentation.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import webutil.IntentLauncher;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import dortanex.tech.dsp.AdData;
import dortanex.tech.dsp.AdPresenter;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.views.BaseActionButton;
import dortanex.tech.dsp.presentation.views.CircleActionButton;

public class InterstitialAdActivity extends BaseAdActivity
{
    /**
     * One bar per ad in ads; onAdEnded fills the bar of the ad before the current index.
     */
    @NonNull
    private final ArrayList<ProgressBar> progressBars = new ArrayList<>();

    @Nullable
    private ConstraintLayout remainingTimeLayout;

    @Nullable
    private TextView progressText;

    /**
     * Stays null unless startTimer built a TimerTick; onPause and onResume pause and resume it,
     * and onAdEnded releases and rebuilds it.
     */
    @Nullable
    private AdPresenter timer;

    /**
     * Long.MIN_VALUE means nothing is shown yet, so the first updateCountdown always writes text;
     * onSetViewEvent resets it.
     */
    private long lastSecondsLeft = Long.MIN_VALUE;

    /**
     * A "video" type is set up by onSetViewEvent and skips the base request handling here. Any
     * other type goes on to it.
     */
    private void applyAdType(AdData ad)
    {
        if (ad.getType().equals("video"))
        {
            return;
        }

        // When reached from onAdRequested this runs through runOnUiThread.
        super.onAdRequested();
    }

    private void setActionButtonSize(int size)
    {
        // The generic findViewById result is assigned to CircleActionButton, so the action_button
        // view must be that type or a ClassCastException follows.
        CircleActionButton actionButton = findViewById(R.id.action_button);
        actionButton.setButtonSize(size);
    }

    /**
     * Differs from setNextButton only in the icon and the AdData size getter; both set the inner
     * action_btn background, then resize the outer button.
     */
    private void setCloseButton(AdData ad)
    {
        BaseActionButton actionButtonView = findViewById(R.id.action_button);
        Button actionButton = actionButtonView.findViewById(R.id.action_btn);
        actionButton.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_action_close));
        setActionButtonSize(ad.getCloseButtonSize());
    }

    private void setNextButton(AdData ad)
    {
        BaseActionButton actionButtonView = findViewById(R.id.action_button);
        Button actionButton = actionButtonView.findViewById(R.id.action_btn);
        actionButton.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_action_next));
        setActionButtonSize(ad.getNextButtonSize());
    }

    private void setAdTitle()
    {
        TextView advertTitle = findViewById(R.id.advert_title);
        // Objects.equals accepts a null locale, which gets advert_ru like any value other than
        // "en".
        if (Objects.equals(getAdConfig().locale, "en"))
        {
            advertTitle.setText(R.string.advert_en);
        }
        else
        {
            advertTitle.setText(R.string.advert_ru);
        }
    }

    private void createProgressBars()
    {
        LinearLayout progressLayout = findViewById(R.id.stories_container);

        // Width 0 with weight 1 splits the container evenly, so three ads get three equal bars,
        // each inset by 4 pixels of margin on both sides.
        for (int i = 0; i < ads.size(); i++)
        {
            ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.stories_progress_bar_style));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 4);
            params.weight = 1;
            params.setMargins(4, 0, 4, 0);

            progressBar.setLayoutParams(params);
            // Max 100 lets onAdEnded mark a finished bar with 100.
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressBar.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            progressLayout.addView(progressBar);
            progressBars.add(progressBar);
        }
    }

    private void startTimer()
    {
        AdData ad = getAdData();
        // With no current ad, no new timer is created and the field keeps its old value.
        if (ad == null)
            return;

        final long duration = ad.getDuration();
        // Counts the ads left, the current one included: 5 ads at index 2 gives 3. The ad's
        // duration is passed as both the first and the last long argument.
        final int count = ads.size() - getCurrentIndex();
        timer = new TimerTick(this, duration, count, duration);
        timer.start();
    }

    // Gives other classes access to the story progress bars.
    public static ArrayList<ProgressBar> getProgressBars(InterstitialAdActivity activity)
    {
        return activity.progressBars;
    }

    private void onSoundClick(View view)
    {
        // Toggles when volume is 0 or 1: 1 gives 0 and 0 gives 1.
        setVolume(1 - volume);
    }

    private void postAdOpenEvent()
    {
        EventBus.getDefault().post(new AdOpenEvent(getAdType()));
    }

    @Override
    public void updateCountdown(long duration, long position)
    {
        // Both views are looked up in onSetViewEvent; before that they are null and the update is
        // skipped.
        if (remainingTimeLayout != null && progressText != null)
        {
            if (remainingTimeLayout.getVisibility() != View.VISIBLE)
            {
                remainingTimeLayout.setVisibility(View.VISIBLE);
            }

            // Integer division plus one rounds up: duration 5000 and position 3200 give 1 + 1 = 2.
            // Java truncates toward zero, so seconds stays 1 until position is at least 1000 ms
            // past duration.
            final long seconds = ((duration - position) / 1000) + 1;
            // Text is rewritten only when the whole-second value changes, not on every call.
            if (seconds != lastSecondsLeft)
            {
                lastSecondsLeft = seconds;

                String text = MessageFormat.format("Осталось {0} секунд", seconds);
                progressText.setText(text);

                if (seconds <= 0)
                {
                    hideTimer();
                }
            }
        }
    }

    @Override
    public void onCountdownFinished()
    {
        cancelTimer();
    }

    @Override
    public void onTick(long millisUntilFinished, long seconds)
    {
    }

    @Override
    public void hideTimer()
    {
        // Base hiding runs first; the remaining-time layout is then set to GONE only if it is not
        // already.
        super.hideTimer();
        if (remainingTimeLayout != null && remainingTimeLayout.getVisibility() != View.GONE)
        {
            remainingTimeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdShown()
    {
        final AdData ad = getAdData();
        if (ad != null)
        {
            // runOnUiThread runs this at once on the UI thread and otherwise queues it, so it may
            // land after the base onAdShown below.
            runOnUiThread(() -> setNextButton(ad));
        }
        super.onAdShown();
    }

    @Override
    public void updateActionButton()
    {
        // While time remains the button is made invisible before the base update runs.
        if (getRemainingTime() > 0)
        {
            findViewById(R.id.action_button).setVisibility(View.INVISIBLE);
        }
        super.updateActionButton();
    }

    @Override
    public void onAdRendered()
    {
    }

    @Override
    public void onAdRequested()
    {
        final AdData ad = getAdData();
        if (ad == null)
            return;

        runOnUiThread(() -> applyAdType(ad));
    }

    @Override
    public void onAdCompleted()
    {
        // Completion ends the activity the same way as a close, posting AdCloseEvent and calling
        // finish.
        hideTimer();
        onAdClosed();
    }

    @Override
    public void onAdClosed()
    {
        hideTimer();
        // The close event is posted before finish(), tagged with this activity's ad type.
        EventBus.getDefault().post(new AdCloseEvent(getAdType()));
        finish();
    }

    @Override
    public void onPageFinished(String url, WebView webView)
    {
        final AdData ad = getAdData();
        if (ad != null)
        {
            // Banner pages skip the base page-finished handling; a null current ad skips it too.
            if (!ad.getType().equals("banner"))
            {
                super.onPageFinished(url, webView);
            }
        }
    }

    @Override
    public boolean onUrlClicked(WebView webView, String url)
    {
        AdData ad = getCurrentAd();
        if (ad == null)
            return false;

        // Posted for every click that has a current ad, before deciding how the URL is opened.
        EventBus.getDefault().post(new AdClickEvent(getAdType(), ad));

        final int index = getCurrentIndex();
        // Non-video ads that are not last move to the next ad and open the URL via IntentLauncher;
        // with 3 ads, indexes 0 and 1 go here, while index 2 and any video ad go to the base
        // handling.
        if (!ad.getType().equals("video") && index < ads.size() - 1)
        {
            runOnUiThread(this::moveToNext);
            return IntentLauncher.openUrl(this, url);
        }

        return super.onUrlClicked(webView, url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so onSetViewEvent is only delivered while
        // the activity exists.
        EventBus.getDefault().register(this);

        // Posting to the decor view defers the open event until the view's message queue runs it,
        // after this creation step.
        getWindow().getDecorView().post(this::postAdOpenEvent);
    }

    @Override
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (timer != null)
        {
            timer.pause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetViewEvent(SetViewEvent e)
    {
        // Events carrying a different ad type are ignored.
        if (e.adType.equals(getAdType()))
        {
            // The event's list replaces ads before any setup below reads it.
            ads = e.ads;

            setContentView(e.view);

            // For a non-video ad this runs the base onAdRequested right after setContentView,
            // before initViews and initButtons.
            applyAdType(e.ad);

            initViews();
            initButtons();

            // These views exist only after setContentView, so they are looked up here.
            remainingTimeLayout = findViewById(R.id.remaning_time_layout);
            progressText = findViewById(R.id.progress_text);
            lastSecondsLeft = Long.MIN_VALUE;

            float density = getResources().getDisplayMetrics().density;

            AdData ad = getAdData();
            if (ad != null)
            {
                // The web view and action button start hidden; bindAdLayout and the final
                // updateActionButton set up what is shown.
                findViewById(R.id.webview).setVisibility(View.GONE);
                findViewById(R.id.action_button).setVisibility(View.GONE);

                bindAdLayout(ad, density);

                setupTimerLayout();
                // Progress is reset to 0 only when a start delay exists and equals zero.
                if (ad.hasStartDelay())
                {
                    if (ad.getStartDelay() == 0)
                    {
                        updateProgress(0);
                    }
                }

                if (ad.getType().equals("video"))
                {
                    findViewById(R.id.drum_header).setVisibility(View.GONE);

                    if (remainingTimeLayout != null)
                    {
                        remainingTimeLayout.setVisibility(View.GONE);
                    }

                    playVideo();

                    WebView webView = getWebView();
                    if (webView != null)
                    {
                        webView.setWebViewClient(createWebViewClient());
                    }

                    findViewById(R.id.sound_button).setOnClickListener(this::onSoundClick);

                    // Uses the ad at the current index, which may differ from ad; only a non-video
                    // one triggers the base onAdRequested.
                    applyAdType(ads.get(getCurrentIndex()));
                    startVideo();
                }
                else
                {
                    findViewById(R.id.sound_layout).setVisibility(View.GONE);

                    if (remainingTimeLayout != null)
                    {
                        remainingTimeLayout.setVisibility(View.GONE);
                    }

                    playVideo();
                    // The first ad is started directly, so ads must be non-empty here or get(0)
                    // throws.
                    ads.get(0).start();

                    // Title, bars and timer appear only for two or more ads; with one ad timer
                    // stays null, so onAdEnded never rebuilds it.
                    if (ads.size() > 1)
                    {
                        setAdTitle();
                        createProgressBars();
                        startTimer();
                    }
                    else
                    {
                        findViewById(R.id.drum_header).setVisibility(View.GONE);
                    }
                }

                updateActionButton();
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (timer != null)
        {
            timer.resume();
        }
    }

    @Override
    public void onAdVideoEnded()
    {
        final AdData ad = getAdData();
        if (ad != null)
        {
            // Replaces the next icon set in onAdShown with the close icon.
            runOnUiThread(() -> setCloseButton(ad));
        }

        super.onAdVideoEnded();
    }

    @Override
    public void onAdSkipped()
    {
        AdData ad = getAdData();
        // Skipping a video is handled as if it ended, so the close button appears; other types go
        // to the base skip.
        if (ad != null && ad.getType().equals("video"))
        {
            onAdVideoEnded();
            return;
        }

        super.onAdSkipped();
    }

    @Override
    public void onAdEnded()
    {
        super.onAdEnded();

        final int index = getCurrentIndex();
        final int previousIndex = index - 1;
        // The ad at the current index is started and the bar before it filled: index 2 starts
        // ads.get(2) and sets bar 1 to 100. The bounds check skips index 0 and single-ad runs with
        // no bars.
        ads.get(index).start();
        if (previousIndex >= 0 && previousIndex < progressBars.size())
        {
            progressBars.get(previousIndex).setProgress(100);
        }
        if (timer != null)
        {
            // Rebuilding makes the new timer's count cover only the ads left from the new index.
            timer.release();
            timer = null;
            startTimer();
        }
        updateActionButton();
        EventBus.getDefault().post(new AdCompleteEvent(getAdType(), getCurrentAd()));
    }

    @Override
    public void onAdError(String error)
    {
        // The error event is posted before the base handling runs.
        EventBus.getDefault().post(new AdErrorEvent(getAdType(), error, getCurrentAd()));
        super.onAdError(error);
    }
}
