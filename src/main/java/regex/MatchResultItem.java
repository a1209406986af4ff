/*
 * Contract for one regex match: its groups, its index range, the matched text and a next item.
 */
package regex;

import java.util.List;

import kotlin.ranges.IntRange;

public  interface MatchResultItem {

    List groups();

    IntRange range();

    String getValue();

    MatchResultItem next();

}
