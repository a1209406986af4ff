package regex;

import java.util.List;

import range.IndexRange;

/**
 * One regex match: its groups, its range, its text and the match that follows it.
 */
public  interface MatchResultItem {

    List groups();

    IndexRange range();

    String getValue();

    MatchResultItem next();

}
