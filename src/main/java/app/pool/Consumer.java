/*
 * Single-method callback that hands one untyped value to accept.
 */
package app.pool;

public interface Consumer {
    void accept(Object value);
}
