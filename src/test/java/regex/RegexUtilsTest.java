/*
 * Tests RegexUtils matching as a chain of MatchResultItem values, the first found by findNext and
 * each later one by next, and CharUtils.charsEqual with and without ignoring case.
 */
package regex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.junit.Test;

import kotlin.ranges.IntRange;

public class RegexUtilsTest {

    private static final Pattern NUMBER = Pattern.compile("(\\d+)(x)?");

    @Test
    public void findsEachMatchWithItsGroupsAndRange() {
        // In "a12 345x" the first match is "12" at 1..2, ends inclusive, with the optional group
        // absent and so null; the second is "345x" at 4..7, and after it next gives null.
        String input = "a12 345x";
        MatchResultItem first = RegexUtils.findNext(NUMBER.matcher(input), 0, input);
        assertEquals("12", first.getValue());
        assertEquals(Arrays.asList("12", "12", null), first.groups());
        IntRange range = first.range();
        assertEquals(1, range.getFirst());
        assertEquals(2, range.getLast());

        MatchResultItem second = first.next();
        assertEquals(Arrays.asList("345x", "345", "x"), second.groups());
        assertEquals(7, second.range().getLast());
        assertNull(second.next());
    }

    @Test
    public void nextMovesPastEmptyMatches() {
        // "x*" matches empty text at 0, 1 and 2 in "ab", so next must step one past each empty
        // match, which gives three items starting at 0, 1 and 2.
        String input = "ab";
        int count = 0;
        for (MatchResultItem item = RegexUtils.findNext(Pattern.compile("x*").matcher(input), 0, input);
                item != null; item = item.next()) {
            assertEquals(count++, item.range().getFirst());
        }
        assertEquals(3, count);
    }

    @Test
    public void matchEntireNeedsTheWholeInput() {
        // A match that covers only a prefix, "12" of "12 3", gives null.
        assertNull(RegexUtils.matchEntire(NUMBER.matcher("12 3"), "12 3"));
        assertEquals("345x", RegexUtils.matchEntire(NUMBER.matcher("345x"), "345x").getValue());
    }

    @Test
    public void charsEqualIgnoresCaseOnlyWhenAsked() {
        assertTrue(CharUtils.charsEqual('a', 'A', true));
        assertFalse(CharUtils.charsEqual('a', 'A', false));
        assertFalse(CharUtils.charsEqual('a', 'b', true));
        // Capital theta symbol and small theta differ in upper case and match in lower case.
        assertTrue(CharUtils.charsEqual('\u03F4', '\u03B8', true));
    }
}
