/*
 * Carries a SingleComponentConfig and optional FormDynamicOptions as the single-component kind of
 * Selection, with the same equality and hashing scheme as Group.
 */
package app.form;

import app.contentref.FormDynamicOptions;
import formconfig.model.SingleComponentConfig;

public final class Single extends Selection {
    public final SingleComponentConfig config;
    /**
     * Null is allowed, and getRuntimeOptions returns it as is.
     */
    public final FormDynamicOptions runtimeOptions;

    public Single(SingleComponentConfig config, FormDynamicOptions runtimeOptions) {
        M4.j_2.e(config, "config");
        this.config = config;
        this.runtimeOptions = runtimeOptions;
    }

    @Override // app.form.Selection
    public final FormDynamicOptions getRuntimeOptions() {
        return this.runtimeOptions;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Single)) {
            return false;
        }
        Single other = (Single) obj;
        // A difference in either field makes two Singles unequal, even when they share the same
        // config.
        if (!M4.j_2.a(this.config, other.config) || !M4.j_2.a(this.runtimeOptions, other.runtimeOptions)) {
            return false;
        }
        return true;
    }

    /**
     * For a config hash of 5 and an options hash of 7: 5 * 31 + 7 = 162.
     */
    public final int hashCode() {
        // Equals 31 * config hash + runtimeOptions hash (0 when null), so hashing stays consistent with equals.
        return (this.runtimeOptions == null ? 0 : this.runtimeOptions.hashCode()) + (this.config.hashCode() * 31);
    }

    public final String toString() {
        // Debug text only; each field prints through its own toString, and null prints as "null".
        return "Single(config=" + this.config + ", runtimeOptions=" + this.runtimeOptions + ")";
    }
}
