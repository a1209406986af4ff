package core;

/**
 * The one value of a call that has nothing to return.
 */
public final class VoidValue {

    public static final VoidValue INSTANCE = new VoidValue();

    private VoidValue() {
    }
}
