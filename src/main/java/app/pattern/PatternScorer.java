/*
 * Abstract base for a ZXing one-dimensional reader. It holds reusable scratch arrays and static
 * helpers for checking and adjusting module counts. isFinderRatio tests a four-element count
 * array. incrementAtLargest and decrementAtSmallest change one count by 1, guided by a parallel
 * error array.
 */
package app.pattern;

import com.google.zxing.oned.OneDReader;

public abstract class PatternScorer extends OneDReader {
    public final int[] sourceValues;
    public final int[] predictionRatios;
    public final float[] targetSize;
    public final float[] guess;
    public final int[] lowerCounts;
    public final int[] upperCounts;

    public PatternScorer() {
        int[] values = new int[4];
        this.sourceValues = values;
        this.predictionRatios = new int[8];
        this.targetSize = new float[4];
        this.guess = new float[4];
        // The lower and upper arrays each get half the length of predictionRatios, which is 4
        // elements.
        this.lowerCounts = new int[predictionRatios.length / 2];
        this.upperCounts = new int[predictionRatios.length / 2];
    }

    public static boolean isFinderRatio(int[] counts) {
        // The first two counts are taken as a share of the total. For example, {9,8,2,1} gives
        // 17/20 = 0.85, inside the range. An all-zero array gives 0/0 = NaN, which fails both
        // comparisons.
        int i = counts[0] + counts[1];
        float ratio = (float) i / (counts[2] + i + counts[3]);

        if (ratio >= 0.7916667f && ratio <= 0.89285713f) {
            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;
            for (int i2 : counts) {
                if (i2 > max) {
                    max = i2;
                }
                if (i2 < min) {
                    min = i2;
                }
            }
            // Rejects arrays whose largest count is ten or more times the smallest. For {9,8,2,1},
            // 9 < 10 passes; any zero count makes min*10 zero, so the check fails.
            if (max < min * 10) {
                return true;
            }
        }
        return false;
    }

    // raises the count whose error is largest
    public static void incrementAtLargest(int[] counts, float[] errors) {
        // Ties keep the earliest index, because only a strictly larger error moves the choice;
        // errors must be at least as long as counts.
        float largest = errors[0];
        int i = 0;
        int i2 = 0;
        for (int i3 : counts) {
            float f2 = errors[i];
            if (f2 > largest) {
                i2 = i;
                largest = f2;
            }
            i++;
        }
        counts[i2]++;
    }

    // lowers the count whose error is smallest
    public static void decrementAtSmallest(int[] counts, float[] errors) {
        // Mirrors incrementAtLargest: ties keep the earliest index, and the chosen count may drop
        // below zero.
        float smallest = errors[0];
        int i = 0;
        int i2 = 0;
        for (int i3 : counts) {
            float f2 = errors[i];
            if (f2 < smallest) {
                i2 = i;
                smallest = f2;
            }
            i++;
        }
        counts[i2]--;
    }
}
