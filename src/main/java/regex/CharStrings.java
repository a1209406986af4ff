/*
 * Turns a single char into a one-character string.
 */
package regex;

abstract class CharStrings {

    public static String of(char value) {
        return String.valueOf(value);
    }
}
