/*
 * Singleton SliceableFlow with no elements: iteration uses EmptyIterator.INSTANCE, and take and
 * drop ignore count and return the same EMPTY instance.
 */
package flow;

import collections.EmptyIterator;

import java.util.Iterator;

final class EmptyFlow implements SliceableFlow {

    public static final EmptyFlow EMPTY = new EmptyFlow();

    /**
     * Private so that EMPTY stays the only instance.
     */
    private EmptyFlow() {

    }

    @Override
    public Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }

    @Override
    public EmptyFlow take(int count) {
        return EMPTY;
    }

    @Override
    public EmptyFlow drop(int count) {
        return EMPTY;
    }
}
