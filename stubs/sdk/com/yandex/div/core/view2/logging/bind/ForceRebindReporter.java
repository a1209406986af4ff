// Stand-in of the outside UI library's rebind reporter (not in this project): nothing reads it.
package com.yandex.div.core.view2.logging.bind;

public interface ForceRebindReporter {
}
