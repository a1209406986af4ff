/*
 * Checks that RandomAdapter draws every value from the Random returned by random(), by comparing
 * it with a second Random of the same seed.
 */
package random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Random;

import org.junit.Test;

public class RandomAdapterTest {

    @Test
    public void drawsFromTheAdaptedRandom() {
        Random source = new Random(42);
        RandomAdapter adapter = new RandomAdapter() {
            @Override
            public Random random() {
                return source;
            }
        };
        // Both Randoms advance in step, so the calls must stay in this order; a bound of 0 is
        // expected to throw IllegalArgumentException.
        Random expected = new Random(42);
        assertEquals(expected.nextInt(), adapter.nextInt());
        assertEquals(expected.nextInt(10), adapter.nextIntBounded(10));
        assertEquals(expected.nextLong(), adapter.nextLong());
        assertEquals(expected.nextInt() & 0xF0, adapter.nextIntMasked(0xF0));
        assertThrows(IllegalArgumentException.class, () -> adapter.nextIntBounded(0));
    }
}
