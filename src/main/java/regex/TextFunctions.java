package regex;

/**
 * Base of AbstractRegexMatch; its subclasses need no members from it.
 */
abstract class TextFunctions {
}
