package timesource;

import kotlin.time.DurationUnit;

/**
 * Differences of time readings that stop at Long.MIN_VALUE and Long.MAX_VALUE instead of
 * overflowing.
 */
abstract class SaturatedMath {

    /**
     * now - then, in unit.
     */
    static long diff(long now, long then, DurationUnit unit) {
        long result = now - then;
        // Overflow happened when the operands have different signs and the result's sign is not
        // that of now.
        if (((now ^ then) & (now ^ result)) < 0) {
            return now < 0 ? Long.MIN_VALUE : Long.MAX_VALUE;
        }
        return result;
    }

    /**
     * The time from origin then to origin now, in unit.
     */
    static long originsDiff(long then, long now, DurationUnit unit) {
        return diff(now, then, unit);
    }
}
