/*
 * Immutable value for the outcome of a batch: two lists, done and review, and the counts failed
 * and newReview, with equals, hashCode and toString built from all four.
 */
package cn.dalvovel.xbundleapp;

import app.widget.HashMix;

import java.util.List;

public final class BatchResult {
    /**
     * Shared result with y4.s_2.a as both lists and both counts zero.
     */
    public static final BatchResult EMPTY = new BatchResult(y4.s_2.a, y4.s_2.a, 0, 0);
    public final Object done;
    public final Object review;
    public final int failed;
    public final int newReview;

    public BatchResult(List done, List review, int failed, int newReview) {
        this.done = done;
        this.review = review;
        this.failed = failed;
        this.newReview = newReview;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BatchResult)) {
            return false;
        }
        BatchResult batchResult = (BatchResult) obj;
        // Two results are equal only when both lists compare equal and both counts match.
        if (!M4.j_2.a(this.done, batchResult.done) || !M4.j_2.a(this.review, batchResult.review) || this.failed != batchResult.failed || this.newReview != batchResult.newReview) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Mixes done, review, failed and newReview in that order with factor 31; hashCode is
        // called on both lists directly, so a result holding a null list throws here.
        return Integer.hashCode(this.newReview) + HashMix.hashInt(this.failed, (this.review.hashCode() + (this.done.hashCode() * 31)) * 31, 31);
    }

    @Override
    public final String toString() {
        StringBuilder m = new StringBuilder("BatchResult(done=");
        m.append(this.done);
        m.append(", review=");
        m.append(this.review);
        m.append(", failed=");
        m.append(this.failed);
        m.append(", newReview=");
        m.append(this.newReview);
        m.append(")");
        return m.toString();
    }
}
