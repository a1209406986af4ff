package timesource;

/**
 * A moment taken from a TimeSource.
 */
public interface TimeMark {

    /**
     * Nanoseconds passed since this mark was taken.
     */
    long elapsedNow();
}
