/*
 * Package-private abstract extension of SequenceBase that declares no members of its own.
 */
package flow;

abstract class ContextBase extends SequenceBase {
}
