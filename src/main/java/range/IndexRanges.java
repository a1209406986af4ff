package range;

public abstract class IndexRanges {

    /**
     * The indices from start up to end, end not included.
     */
    public static IndexRange until(int start, int end) {
        return new IndexRange(start, end - 1);
    }
}
