/*
 * Pairs a required job rule with an optional bundle key, and both fields decide equality and the
 * hash.
 */
package cn.dalvovel.xbundleapp;

public final class Candidate {
    public final String bundleKey;
    public final JobRule rule;

    public Candidate(JobRule jobRule, String str) {
        M4.j_2.e(jobRule, "rule");
        this.bundleKey = str;
        this.rule = jobRule;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Candidate)) {
            return false;
        }
        Candidate candidate = (Candidate) obj;
        return M4.j_2.a(this.bundleKey, candidate.bundleKey) && M4.j_2.a(this.rule, candidate.rule);
    }

    public final int hashCode() {
        // A null bundleKey contributes 0, so hashing never dereferences it. For example, a null
        // key leaves just rule.hashCode().
        return this.rule.hashCode() + (this.bundleKey == null ? 0 : this.bundleKey.hashCode()) * 31;
    }

    public final String toString() {
        return "Cand(bundleKey=" + this.bundleKey + ", rule=" + this.rule + ")";
    }
}
