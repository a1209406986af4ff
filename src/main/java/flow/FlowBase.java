/*
 * Public abstract extension of FlowFunctions that declares no members of its own.
 */
package flow;

public abstract class FlowBase extends FlowFunctions {
}
