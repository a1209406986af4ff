package random;

/**
 * A source of random numbers.
 */
public abstract class RandomBase {

    /**
     * A random int with only the bits of mask kept.
     */
    public abstract int nextIntMasked(int mask);

    public abstract int nextInt();

    /**
     * A random int from 0 up to bound, bound not included.
     */
    public abstract int nextIntBounded(int bound);

    public abstract long nextLong();
}
