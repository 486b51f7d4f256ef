package app.pool;

import M.b_2;

/**
 * Fixed-size pool of instances, last in first out, kept in the pool array of M.b_2.
 */
public class ObjectPool {
    public final b_2 pool;

    public ObjectPool(int maxSize) {
        this.pool = new b_2(maxSize);
    }

    /** The most recently released instance, or null when the pool is empty. */
    public Object acquire() {
        return pool.a();
    }

    /**
     * Keeps instance for reuse; false when the pool is full. An instance already in the pool
     * throws IllegalStateException.
     */
    public boolean releaseChecked(Object instance) {
        return pool.c(instance);
    }
}
