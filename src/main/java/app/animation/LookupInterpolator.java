/*
 * Maps an animation fraction onto a curve given by evenly spaced key values. Inputs at or past
 * either end clamp to 0 or 1. Any other input picks the segment it falls in and passes that
 * segment's two keys and its local fraction to a_2.b.
 */
package app.animation;

import android.view.animation.Interpolator;

import org.bouncycastle.jcajce.provider.digest.a_2;

/**
 * Interpolator that uses linear interpolation between fixed key values.
 */
public abstract class LookupInterpolator implements Interpolator {
    public final float[] keyValues;
    public final float invStep;

    public LookupInterpolator(float[] keyValues) {
        this.keyValues = keyValues;
        this.invStep = 1f / (keyValues.length - 1);
    }

    @Override
    public final float getInterpolation(float input) {
        if (input >= 1f) {
            return 1f;
        } else if (input <= 0f) {
            return 0f;
        } else {
            // Truncation picks the segment, and the min caps position at length-2 so position+1
            // stays in range. With 5 keys, invStep is 0.25; input 0.6 gives 2.4, so position 2, t0
            // 0.5 and local fraction (0.6-0.5)/0.25 = 0.4.
            final int position = Math.min(
                    (int) (input * (keyValues.length - 1)),
                    keyValues.length - 2
            );
            final float t0 = invStep * position;
            return a_2.b(keyValues[position + 1], keyValues[position],
                    (input - t0) / invStep, keyValues[position]);
        }
    }
}
