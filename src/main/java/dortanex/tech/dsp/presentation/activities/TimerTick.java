/*
 * Adapts AdPresenter's tick and finish callbacks to a TimedAdActivity. Ticks forward the total and
 * the remaining milliseconds, except while the host's timer state is 0. Finishing calls onAdReady.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.AdPresenter;

public final class TimerTick extends AdPresenter {
    final TimedAdActivity host;
    final long total;

    public TimerTick(TimedAdActivity host, long millisInFuture, int countDownInterval, long total) {
        super(millisInFuture, countDownInterval);
        this.host = host;
        this.total = total;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        if (host.getTimerState()==0) return;
        host.onTimerTick(total, millisUntilFinished);
    }

    @Override
    public void onFinish() {
        host.onAdReady();
    }
}
