/*
 * A candidate found on one image row: its key, its raw values, and two ResultPoints at the start
 * and end x on row y. Equality and hash use only the key, so candidates with equal keys but
 * different points or values count as duplicates in sets and maps.
 */
package app.pattern;

import com.google.zxing.ResultPoint;

public final class PatternCandidate {
    public final int key;
    public final ResultPoint[] estimates;
    public final int[] values;

    public PatternCandidate(int key, int startX, int endX, int y, int[] values) {
        this.key = key;
        this.values = values;
        this.estimates = new ResultPoint[]{new ResultPoint((float) startX, (float) y), new ResultPoint((float) endX, (float) y)};
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof PatternCandidate)) {
            return false;
        }
        PatternCandidate patternCandidate = (PatternCandidate) obj;
        return this.key == patternCandidate.key;
    }

    @Override
    public final int hashCode() {
        return this.key;
    }
}
