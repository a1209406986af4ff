package timesource;

/**
 * The marks of MonotonicTimeSource.
 */
public abstract class MonotonicMarks {

    /**
     * A mark holding one reading of MonotonicTimeSource, in nanoseconds since its start.
     */
    public static final class ValueMark implements TimeMark {

        private final long reading;

        private ValueMark(long reading) {
            this.reading = reading;
        }

        static TimeMark wrap(long reading) {
            return new ValueMark(reading);
        }

        @Override
        public long elapsedNow() {
            return MonotonicTimeSource.INSTANCE.elapsedSince(reading);
        }
    }
}
