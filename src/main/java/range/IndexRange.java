package range;

/**
 * The indices from first to last, both included; empty when last is below first.
 */
public final class IndexRange {

    public final int first;
    public final int last;

    IndexRange(int first, int last) {
        this.first = first;
        this.last = last;
    }
}
