/*
 * Wraps a list of strings as a ComponentValue; hashCode is the list's own hashCode, which depends
 * on element order, and toString prints it as Multi(values=...).
 */
package formconfig.model;

import java.util.List;

public final class MultiValue extends ComponentValue {
    public final List<String> values;

    public MultiValue(List<String> values) {
        M4.j_2.e(values, "values");
        this.values = values;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MultiValue)) {
            return false;
        }
        return M4.j_2.a(values, ((MultiValue) other).values);
    }

    @Override
    public final String toString() {
        return "Multi(values=" + values + ")";
    }

    @Override
    public final int hashCode() {
        return values.hashCode();
    }
}
