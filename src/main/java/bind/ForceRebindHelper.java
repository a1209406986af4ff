/*
 * Three static hooks, each taking a ForceRebindReporter, named for bind start, bind end and
 * rebind; every body is empty.
 */
package bind;

import com.yandex.div.core.view2.logging.bind.ForceRebindReporter;

public abstract class ForceRebindHelper {
    public static void reportBindStart(ForceRebindReporter reporter) {
    }

    public static void reportBindEnd(ForceRebindReporter reporter) {
    }

    public static void reportRebind(ForceRebindReporter reporter) {
    }

}
