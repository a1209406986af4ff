/*
 * Singleton TimeSource that measures time as nanoseconds elapsed since the class was loaded, read
 * from System.nanoTime. markNow wraps the current reading in a ValueMark. durationBetween and
 * elapsedSince compute differences through SaturatedMath in nanoseconds.
 */
package timesource;

import kotlin.time.DurationUnit;

public final class MonotonicTimeSource implements TimeSource {

    public static final MonotonicTimeSource INSTANCE = new MonotonicTimeSource();

    /**
     * Captured once at class initialization, so every reading is relative to the same origin.
     */
    private static final long startNanos = System.nanoTime();

    private MonotonicTimeSource() {
    }

    private final long elapsedNanos() {
        return System.nanoTime() - startNanos;
    }

    @Override
    public TimeMark markNow() {
        return MonotonicMarks.ValueMark.wrap(this.readElapsed());
    }

    public final long durationBetween(long then, long now) {
        return SaturatedMath.originsDiff(then, now, DurationUnit.NANOSECONDS);
    }

    public final long elapsedSince(long then) {
        return SaturatedMath.diff(this.elapsedNanos(), then, DurationUnit.NANOSECONDS);
    }

    public long readElapsed() {
        // Nanoseconds since class load, the form the marks hold.
        return this.elapsedNanos();
    }

    @Override
    public String toString() {
        return "TimeSource(System.nanoTime())";
    }
}
