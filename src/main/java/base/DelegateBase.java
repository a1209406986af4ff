package base;

/**
 * Base of ext.AbstractDelegate; its subclasses need no members from it.
 */
public abstract class DelegateBase {
}
