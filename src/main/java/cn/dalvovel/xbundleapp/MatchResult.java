/*
 * Immutable triple of an int hit, a String prev and a JobRecipe.State, with equals, hashCode and
 * toString built from all three fields.
 */
package cn.dalvovel.xbundleapp;

public final class MatchResult {
    public final int hit;
    public final String prev;
    public final JobRecipe.State state;

    public MatchResult(int hit, String prev, JobRecipe.State state) {
        this.hit = hit;
        this.prev = prev;
        this.state = state;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MatchResult)) {
            return false;
        }
        MatchResult that = (MatchResult) other;
        if (this.hit != that.hit) {
            return false;
        }
        if (!M4.j_2.a(this.prev, that.prev)) {
            return false;
        }
        return M4.j_2.a(this.state, that.state);
    }

    @Override
    public final int hashCode() {
        int result = Integer.hashCode(this.hit);
        result = j1.j_2.b(result * 31, 31, this.prev);
        // state.hashCode() is called directly, so hashing needs a non-null state, while prev goes
        // through j1.j_2.b.
        return this.state.hashCode() + result;
    }

    @Override
    public final String toString() {
        // Output looks like Result(hit=2, prev=null, state=...).
        return "Result(hit=" + this.hit + ", prev=" + this.prev + ", state=" + this.state + ")";
    }
}
