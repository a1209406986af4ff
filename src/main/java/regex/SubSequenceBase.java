package regex;

/**
 * Base of CharSequenceBase; its subclasses need no members from it.
 */
abstract class SubSequenceBase {
}
