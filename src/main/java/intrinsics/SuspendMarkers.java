package intrinsics;

public abstract class SuspendMarkers {

    private static final Object SUSPENDED = new Object();

    /**
     * What a suspending call returns when it has suspended instead of giving its result; it is
     * never a real result.
     */
    public static Object suspendedMarker() {
        return SUSPENDED;
    }
}
