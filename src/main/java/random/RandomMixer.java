package random;

abstract class RandomMixer {

    /**
     * Keeps only the bits of value that mask sets.
     */
    static int mix(int value, int mask) {
        return value & mask;
    }
}
