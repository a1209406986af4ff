package flow;

/**
 * A Flow that can be cut to its first count elements or skip them.
 */
public interface SliceableFlow extends Flow {
    Flow take(int count);
    Flow drop(int count);

}
