/*
 * Adapts a java.util.Random supplied by subclasses to the RandomBase operations, mostly by plain
 * delegation.
 */
package random;

import java.util.Random;

public abstract class RandomAdapter extends RandomBase {

    @Override
    public int nextIntMasked(int mask) {
        // The raw int is combined with the mask by RandomMixer.
        return RandomMixer.mix(random().nextInt(), mask);
    }

    @Override
    public int nextInt() {
        return random().nextInt();
    }

    @Override
    public int nextIntBounded(int bound) {
        // Bound must be positive or Random throws IllegalArgumentException.
        return random().nextInt(bound);
    }

    @Override
    public long nextLong() {
        return random().nextLong();
    }

    public abstract Random random();
}
