package regex;

/**
 * Base of MatchBase; its subclasses need no members from it.
 */
abstract class ReplaceableBase {
}
