/*
 * Value object holding a minute count: two instances are equal exactly when their mins match, and
 * toString is built from Daily(mins=, the count and a closing parenthesis.
 */
package cn.dalvovel.xbundleapp;

public final class DailyLimit extends WidgetBase {

    public final int mins;

    public DailyLimit(int i) {
        this.mins = i;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof DailyLimit) && this.mins == ((DailyLimit) obj).mins;
    }

    /**
     * The hash depends only on mins, matching equals.
     */
    public final int hashCode() {
        return Integer.hashCode(this.mins);
    }

    public final String toString() {
        return org.bouncycastle.jcajce.provider.digest.a_2.f(new StringBuilder("Daily(mins="), this.mins, ")");
    }
}
