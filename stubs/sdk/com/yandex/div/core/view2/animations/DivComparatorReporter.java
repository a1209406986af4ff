// Stand-in of the outside UI library's comparator reporter (not in this project): nothing reads it.
package com.yandex.div.core.view2.animations;

public interface DivComparatorReporter {
}
