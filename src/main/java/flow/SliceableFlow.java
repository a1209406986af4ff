package flow;

import kotlin.sequences.Sequence;

/**
 * A Sequence that can be cut to its first count elements or skip them.
 */
public interface SliceableFlow extends Sequence {
    Sequence take(int count);
    Sequence drop(int count);

}
