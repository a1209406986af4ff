package dortanex.tech.dsp.presentation.ads;

/**
 * Hears a video creative's playback: its start, its position and length in seconds, its end and
 * its errors. It may be called on any thread.
 */
public interface VideoProgressListener {

    void reportVideoStarted();

    void reportProgress(float position, float duration);

    void reportComplete();

    void reportError(String message);
}
