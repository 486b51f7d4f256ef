package A0;

import androidx.core.util.Consumer;

/**
 * Hands a result to its consumer on the thread that runs it (kind 9: a request executor's reply,
 * posted to the caller's handler).
 */
public final class H implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final boolean flag;

    public H(int kind, Object first, Object second, boolean flag) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flag = flag;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void run() {
        ((Consumer) this.first).accept(this.second);
    }
}
