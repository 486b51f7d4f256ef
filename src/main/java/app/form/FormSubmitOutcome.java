/*
 * Holds a Decision together with a LinkedHashMap of values, with equality and hashing over both
 * fields.
 */
package app.form;

import decision.Decision;
import java.util.LinkedHashMap;

public final class FormSubmitOutcome {
    public final Decision decision;
    public final LinkedHashMap values;

    public FormSubmitOutcome(Decision decision, LinkedHashMap values) {
        M4.j_2.e(decision, "decision");
        this.decision = decision;
        // values is stored without a check, yet equals and hashCode call methods on it, so callers
        // must pass a non-null map.
        this.values = values;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FormSubmitOutcome)) {
            return false;
        }
        FormSubmitOutcome other = (FormSubmitOutcome) obj;
        // Decisions are compared by identity and values by map equality, and LinkedHashMap
        // equality ignores insertion order.
        if (this.decision != other.decision || !this.values.equals(other.values)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return this.values.hashCode() + (this.decision.hashCode() * 31);
    }

    public final String toString() {
        return "FormSubmitOutcome(decision=" + this.decision + ", values=" + this.values + ")";
    }
}
