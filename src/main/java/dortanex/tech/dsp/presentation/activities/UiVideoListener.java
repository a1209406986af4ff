/*
 * Receives video events through VideoProgressListener and moves each one onto the host
 * BaseAdActivity's UI thread, where the matching host method runs. Positions are converted from
 * seconds to milliseconds first.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.presentation.ads.VideoProgressListener;

public final class UiVideoListener implements VideoProgressListener {
    final BaseAdActivity host;

    public UiVideoListener(BaseAdActivity host) {
        this.host = host;
    }

    private void notifyComplete() {
        host.onVideoComplete();
    }

    /**
     * Seconds become whole milliseconds; for example, 12.7 s becomes 12700 ms.
     */
    private void notifyProgress(float positionSec, float durationSec) {
        // The cast truncates toward zero, so 0.0009 s becomes 0 ms.
        long current = (long) (positionSec * 1000L);
        long duration = (long) (durationSec * 1000L);

        host.onVideoProgress(current, duration);
    }

    private void notifyError(String errorMessage) {
        host.onVideoError(errorMessage);
    }

    private void notifyVideoStarted() {
        host.onVideoStarted();
    }

    /**
     * The report methods may be called from any thread; runOnUiThread runs the work at once when
     * already on the UI thread and posts it otherwise.
     */
    @Override public void reportComplete() { host.runOnUiThread(this::notifyComplete); }
    @Override public void reportProgress(float position, float duration) { host.runOnUiThread(() -> notifyProgress(position, duration)); }
    @Override public void reportError(String message) { host.runOnUiThread(() -> notifyError(message)); }
    @Override public void reportVideoStarted() { host.runOnUiThread(this::notifyVideoStarted); }
}
