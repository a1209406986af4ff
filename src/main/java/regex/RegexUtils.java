package regex;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public abstract class RegexUtils {

    public static final MatchResultItem findNext(Matcher matcher, int from, CharSequence input) {
        // find(from) resets the matcher first and throws IndexOutOfBoundsException when from is
        // outside the input; no match gives null.
        return !matcher.find(from)?null:new MatcherResultItem(matcher, input);
    }

    public static final MatchResultItem matchEntire(Matcher matcher, CharSequence input) {
        // Only a match of the whole input counts; otherwise returns null.
        return !matcher.matches()?null:new MatcherResultItem(matcher, input);
    }

    public static final IntRange matchRange(MatchResult result) {
        return RangesKt.until(result.start(), result.end());
    }

    public static final IntRange groupRange(MatchResult result, int index) {
        // For a group that took no part in the match, start and end are both -1, and the range is
        // built from those values.
        return RangesKt.until(result.start(index), result.end(index));
    }
}
