package flow;

/**
 * Base of FlowBase; its subclasses need no members from it.
 */
public abstract class FlowFunctions {
}
