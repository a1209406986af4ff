/*
 * Any loop over INSTANCE ends at once, because hasNext is always false.
 */
package collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over no elements; one shared instance.
 */
public final class EmptyIterator implements Iterator {

    public static final EmptyIterator INSTANCE = new EmptyIterator();

    private EmptyIterator() {
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public Object next() {
        // A call to next without checking hasNext fails here, as the Iterator contract asks.
        throw new NoSuchElementException();
    }
}
