package app.animation;

/**
 * The standard motion curves as lookup tables of 201 values, each sampled from its cubic Bezier
 * (x1, y1, x2, y2): kind 0 linear-out-slow-in (0, 0, 0.2, 1), kind 1 fast-out-slow-in
 * (0.4, 0, 0.2, 1), kind 2 fast-out-linear-in (0.4, 0, 1, 1).
 */
public final class AnimationCurve extends LookupInterpolator {
    public final int kind;

    public AnimationCurve(int kind) {
        super(kind == 0 ? table(0f, 0f, 0.2f, 1f) : kind == 2 ? table(0.4f, 0f, 1f, 1f) : table(0.4f, 0f, 0.2f, 1f));
        this.kind = kind;
    }

    /**
     * y of the curve at x = 0, 0.005, ..., 1; x(t) is solved for t by bisection, since it grows
     * with t.
     */
    static float[] table(float x1, float y1, float x2, float y2) {
        float[] values = new float[201];
        for (int i = 0; i < values.length; i++) {
            float x = i / 200f;
            float lo = 0f;
            float hi = 1f;
            for (int step = 0; step < 30; step++) {
                float mid = (lo + hi) / 2f;
                if (bezier(mid, x1, x2) < x) {
                    lo = mid;
                } else {
                    hi = mid;
                }
            }
            values[i] = bezier((lo + hi) / 2f, y1, y2);
        }
        return values;
    }

    /** One coordinate of the cubic Bezier from 0 to 1 with inner control values p1 and p2. */
    static float bezier(float t, float p1, float p2) {
        float u = 1f - t;
        return 3f * u * u * t * p1 + 3f * u * t * t * p2 + t * t * t;
    }
}
