/*
 * Immutable pair of a value and its count, with equality on both fields and a readable form.
 */
package app.pattern;

public class ValueCount {
    public final int count;
    public final int value;

    public ValueCount(int value, int count) {
        this.value = value;
        this.count = count;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ValueCount)) {
            return false;
        }
        ValueCount valueCount = (ValueCount) obj;
        return this.value == valueCount.value && this.count == valueCount.count;
    }

    @Override
    public final int hashCode() {
        // The XOR hash agrees with equals but collides for swapped pairs; for example, (3,5) and
        // (5,3) both hash to 6.
        return this.value ^ this.count;
    }

    @Override
    public final String toString() {
        // Prints as value(count), for example 7(2).
        return this.value + "(" + this.count + ')';
    }
}
