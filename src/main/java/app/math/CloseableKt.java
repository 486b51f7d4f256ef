package app.math;

/**
 * The app's small math step used by the progress arc (a class of the shrunk name its caller
 * imports).
 */
public final class CloseableKt {
    private CloseableKt() {
    }

    /** The value a fraction t of the way from start to stop: start at 0, stop at 1. */
    public static float lerp(float start, float stop, float t) {
        return start + (stop - start) * t;
    }
}
