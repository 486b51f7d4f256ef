package support;

/** Runs a route's callback (routing.CallbackEntry). */
public final class Invoker {
    private Invoker() {
    }

    public static void run(Runnable target) {
        target.run();
    }
}
