package flow;

import java.util.Iterator;

/**
 * A sequence of values that a FlowCollector collects one by one.
 */
public interface Flow {
    Iterator iterator();
}
