/*
 * Wraps ObjectPool's acquire and releaseChecked in synchronized blocks on one shared lock object,
 * so concurrent callers of these two methods run one at a time.
 */
package app.pool;

/**
 * 线程安全的对象池，使用 synchronized 同步
 */
public final class SyncPool extends ObjectPool {
    /**
     * Public, so other code can hold the same lock across several pool calls.
     */
    public final Object lock = new Object();

    public SyncPool(final int size) {
        super(size);
    }

    @Override
    public final Object acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }

    @Override
    public final boolean releaseChecked(final Object instance) {
        synchronized (lock) {
            return super.releaseChecked(instance);
        }
    }
}
