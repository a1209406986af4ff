/*
 * Tests MonotonicTimeSource readings, which the test treats as nanoseconds, and its saturating
 * arithmetic.
 */
package timesource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MonotonicTimeSourceTest {

    private final MonotonicTimeSource source = MonotonicTimeSource.INSTANCE;

    @Test
    public void marksMeasureElapsedTime() throws InterruptedException {
        TimeMark mark = source.markNow();
        long before = source.readElapsed();
        Thread.sleep(20);
        long after = source.readElapsed();
        // 20 ms of sleep is at least 20_000_000 ns.
        assertTrue(mark.elapsedNow() >= 20_000_000L);
        assertEquals(after - before, source.durationBetween(before, after));
        assertTrue(source.elapsedSince(before) >= after - before);
    }

    @Test
    public void durationsSaturateInsteadOfOverflowing() {
        // Now minus Long.MIN_VALUE would overflow, so it clamps at Long.MAX_VALUE; Long.MIN_VALUE
        // minus Long.MAX_VALUE clamps at Long.MIN_VALUE.
        assertEquals(Long.MAX_VALUE, source.elapsedSince(Long.MIN_VALUE));
        assertEquals(Long.MIN_VALUE, source.durationBetween(Long.MAX_VALUE, Long.MIN_VALUE));
    }
}
