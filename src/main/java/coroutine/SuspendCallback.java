package coroutine;

/**
 * The callback a suspending call resumes; handed on to FlowCollector.emit as it is.
 */
public interface SuspendCallback {
}
