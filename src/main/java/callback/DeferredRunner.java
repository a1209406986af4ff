/*
 * Interface whose submit accepts a Task, whose single execute method returns an Object.
 */
package callback;

public interface DeferredRunner {

    Object submit(Task task);

    interface Task {
        Object execute();
    }

}
