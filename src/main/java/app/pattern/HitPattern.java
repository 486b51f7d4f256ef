/*
 * A ValueCount that also carries a mutable hitCount and the PatternCandidate it came from;
 * equality comes from ValueCount alone.
 */
package app.pattern;

public final class HitPattern extends ValueCount {
    public int hitCount;
    public final PatternCandidate pattern;

    public HitPattern(int value, int count, PatternCandidate pattern) {
        super(value, count);
        this.pattern = pattern;
    }
}
