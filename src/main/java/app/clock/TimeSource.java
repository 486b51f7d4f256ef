/*
 * Abstracts the clock so callers read the current time through nowMillis.
 */
package app.clock;

public interface TimeSource {
    long nowMillis();
}
