/*
 * Runs a pausable countdown by reposting one tick Runnable on a main-thread Handler. Pausing
 * stores the time left and drops the pending tick. Resuming turns that time left back into an
 * absolute end time, so time spent paused does not count against it. After release, resume does
 * nothing, so no tick is posted again.
 */
package dortanex.tech.dsp;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the main thread that can be paused and resumed: onTick every countDownInterval
 * milliseconds with the time left, then onFinish once millisInFuture has run. After release it
 * does nothing more.
 */
public abstract class AdPresenter {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private final long interval;
    private long remaining;
    private long finishAt;
    private boolean running;
    private boolean released;

    public AdPresenter(long millisInFuture, int countDownInterval) {
        this.remaining = millisInFuture;
        this.interval = countDownInterval;
    }

    public void start() {
        resume();
    }

    public void pause() {
        if (running) {
            // The time left is recomputed from the end time, so it can already be zero or less;
            // the next resume then posts a tick that finishes at once.
            remaining = finishAt - SystemClock.elapsedRealtime();
            running = false;
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        if (!running && !released) {
            finishAt = SystemClock.elapsedRealtime() + remaining;
            running = true;
            handler.post(tick);
        }
    }

    public void release() {
        released = true;
        running = false;
        handler.removeCallbacks(tick);
    }

    private void tick() {
        long left = finishAt - SystemClock.elapsedRealtime();
        if (left <= 0) {
            running = false;
            remaining = 0;
            onFinish();
            return;
        }
        onTick(left);
        // The next delay is the interval capped by the time left, and at least 1 ms: with an
        // interval of 1000 and 300 left, it waits 300 ms, and that tick finishes.
        handler.postDelayed(tick, Math.max(1, Math.min(interval, left)));
    }

    public void onTick(long millisUntilFinished) {
    }

    public abstract void onFinish();
}
