/*
 * Wraps one string, which may be null, as a ComponentValue; toString prints it as
 * Single(value=...).
 */
package formconfig.model;

public final class SingleValue extends ComponentValue {
    public final String value;

    public SingleValue(String value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SingleValue)) {
            return false;
        }
        return M4.j_2.a(value, ((SingleValue) other).value);
    }

    @Override
    public final String toString() {
        return "Single(value=" + value + ")";
    }

    @Override
    public final int hashCode() {
        String value = this.value;
        // A null value hashes to 0, so every SingleValue holding null has the same hash.
        if (value == null) {
            return 0;
        }
        return value.hashCode();
    }
}
