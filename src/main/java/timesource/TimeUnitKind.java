package timesource;

/**
 * The unit of the readings that SaturatedMath subtracts; a difference is in the same unit.
 */
public enum TimeUnitKind {
    NANOSECONDS
}
