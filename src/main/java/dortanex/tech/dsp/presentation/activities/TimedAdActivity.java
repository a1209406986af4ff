package dortanex.tech.dsp.presentation.activities;

/**
 * An ad screen whose ads may run a countdown (a TimerTick) before their action: while time
 * remains the countdown shows and the action waits; once it runs out the action button shows.
 */
public abstract class TimedAdActivity extends FullscreenAdActivity {

    /**
     * 1 while the countdown shows, 0 once it is hidden; TimerTick drops ticks at 0.
     */
    private int timerState;

    private long remainingTime;

    public int getTimerState() {
        return timerState;
    }

    /**
     * Milliseconds the current ad's countdown has still to run, 0 when it has none.
     */
    public long getRemainingTime() {
        return remainingTime;
    }

    /**
     * Shows the countdown of an ad with remainingTime to run before its action.
     */
    public void startCountdown(long remainingTime) {
        this.timerState = 1;
        this.remainingTime = remainingTime;
    }

    /**
     * A TimerTick's tick: position is how far the countdown of total milliseconds has run.
     */
    public void onTimerTick(long total, long millisUntilFinished) {
        remainingTime = millisUntilFinished;
        updateCountdown(total, total - millisUntilFinished);
        onTick(millisUntilFinished, millisUntilFinished / 1000);
    }

    /**
     * The countdown ran out: it is cancelled and the action button shows.
     */
    @Override
    public void onAdReady() {
        onCountdownFinished();
        super.onAdReady();
    }

    public void cancelTimer() {
        remainingTime = 0;
        hideTimer();
    }

    public void hideTimer() {
        timerState = 0;
    }

    /**
     * With no time left the action button shows.
     */
    public void updateActionButton() {
        if (remainingTime <= 0) {
            showActionButton();
        }
    }

    public abstract void updateCountdown(long duration, long position);

    public abstract void onCountdownFinished();

    public abstract void onTick(long millisUntilFinished, long seconds);
}
