/*
 * Static reporting hooks for a comparator reporter, one per event. All nine methods have empty
 * bodies, so any call has no effect, and the abstract class is never instantiated.
 */
package comparator;

import com.yandex.div.core.view2.animations.DivComparatorReporter;

public abstract class ComparatorReportHooks {

    public static void reportStart(DivComparatorReporter reporter) {
    }

    public static void reportEnd(DivComparatorReporter reporter) {
    }

    public static void reportCancel(DivComparatorReporter reporter) {
    }

    public static void reportSkip(DivComparatorReporter reporter) {
    }

    public static void reportUpdate(DivComparatorReporter reporter) {
    }

    public static void reportMismatch(DivComparatorReporter reporter) {
    }

    public static void reportChange(DivComparatorReporter reporter) {
    }

    public static void reportResult(DivComparatorReporter reporter) {
    }

    public static void reportFinish(DivComparatorReporter reporter) {
    }
}
