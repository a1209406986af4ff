package flow;

/**
 * Base of ContextBase; its subclasses need no members from it.
 */
abstract class SequenceBase {
}
