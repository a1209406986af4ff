package flow;

/**
 * Base of IndexBase; its subclasses need no members from it.
 */
abstract class IndexBaseRoot {
}
