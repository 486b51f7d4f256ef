/*
 * Holds an empty-state presentation made of a list of lines, a boolean flag and a tap string,
 * which also serves as the title; equality, hashing and text form cover all three fields.
 */
package cn.dalvovel.xbundleapp;

import java.util.List;

public final class EmptyState extends DesktopPresentation {
    public final List lines;
    public final boolean accentLast;
    public final String tap;

    public EmptyState(List lines, boolean accentLast, String tap) {
        this.lines = lines;
        this.accentLast = accentLast;
        this.tap = tap;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof EmptyState)) {
            return false;
        } else {
            EmptyState other = (EmptyState)o;
            // lines and tap are dereferenced without null checks, so both must be non-null for
            // equals and hashCode.
            if (!this.lines.equals(other.lines)) {
                return false;
            } else if (this.accentLast != other.accentLast) {
                return false;
            } else if (!this.tap.equals(other.tap)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public String getTitle() {
        // The title is the tap string itself.
        return this.tap;
    }

    public int hashCode() {
        // Fields are combined in equals' order: lines times 31, then the flag, with tap's hash
        // added last.
        int result = HashSupport.addBoolean(this.lines.hashCode() * 31, 31, this.accentLast);
        return this.tap.hashCode() + result;
    }

    public String toString() {
        // Prints as Empty(lines=..., accentLast=..., tap=...).
        return org.bouncycastle.jcajce.provider.digest.a_2.g(new StringBuilder("Empty(lines=").append(this.lines)
                .append(", accentLast=").append(this.accentLast).append(", tap="), this.tap, ")");
    }
}
