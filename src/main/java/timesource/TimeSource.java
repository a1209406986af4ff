/*
 * Contract for a source whose markNow returns a TimeMark for the current moment.
 */
package timesource;

public interface TimeSource {

    TimeMark markNow();
}
