package regex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;

import kotlin.ranges.IntRange;

/**
 * A match found by a Matcher. It keeps its own copy of the match, so the shared matcher may move
 * on; next() searches on from the end of this match.
 */
final class MatcherResultItem implements MatchResultItem {

    private final Matcher matcher;
    private final CharSequence input;
    private final MatchResult result;

    MatcherResultItem(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
        this.result = matcher.toMatchResult();
    }

    /**
     * The whole match, then each group in order; null for a group that took no part in the match.
     */
    @Override
    public List groups() {
        List<String> groups = new ArrayList<>();
        for (int i = 0; i <= result.groupCount(); i++) {
            groups.add(result.group(i));
        }
        return groups;
    }

    @Override
    public IntRange range() {
        return RegexUtils.matchRange(result);
    }

    @Override
    public String getValue() {
        return result.group();
    }

    @Override
    public MatchResultItem next() {
        // After an empty match the search moves on by one, so it does not find the same match
        // again.
        int from = result.end() == result.start() ? result.end() + 1 : result.end();
        return from > input.length() ? null : RegexUtils.findNext(matcher, from, input);
    }
}
