/*
 * Ended expiry state carrying one timestamp, expiresAt, which getExpiresAt returns for the
 * ExpiryBase contract. Equality, hashing and toString use only that value, so two instances with
 * the same expiresAt are interchangeable.
 */
package cn.dalvovel.xbundleapp;

public final class EndedState extends ExpiryBase {
    public final long expiresAt;

    public EndedState(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof EndedState)) {
            return false;
        }
        return this.expiresAt == ((EndedState) other).expiresAt;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.expiresAt);
    }

    @Override
    public final String toString() {
        return "Ended(expiresAt=" + this.expiresAt + ")";
    }

    @Override
    public final long getExpiresAt() {
        return this.expiresAt;
    }
}
