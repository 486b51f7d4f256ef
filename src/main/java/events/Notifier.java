package events;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/**
 * Hands an event (a token and its payload) to whoever listens on its channel; DispatchRunnable
 * posts such events to run on the thread that handles them.
 */
public final class Notifier {
    public final Channel channel = new Channel();

    /** The listeners of one notifier, told in the order they were added. */
    public static final class Channel {
        private final List<BiConsumer<Integer, Serializable>> listeners = new CopyOnWriteArrayList<>();

        public void dispatch(int token, Serializable payload) {
            for (BiConsumer<Integer, Serializable> listener : listeners) {
                listener.accept(token, payload);
            }
        }
    }
}
