/*
 * Character helpers: an equality test with optional case folding, and a conversion of a char to a
 * String.
 */
package regex;

abstract class CharUtils extends CharBase {
    public static final boolean charsEqual(char first, char second, boolean ignoreCase) {
        boolean result;
        if(first == second) {
            result = true;
        } else if(!ignoreCase) {
            result = false;
        } else {
            first = Character.toUpperCase(first);
            second = Character.toUpperCase(second);
            // Both the upper-case and the lower-case forms are compared, because some characters
            // match in only one of the two forms.
            result = first == second || Character.toLowerCase(first) == Character.toLowerCase(second);
        }

        return result;
    }

    public static String toCharString(char value) {
        return CharStrings.of(value);
    }
}
