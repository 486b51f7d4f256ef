/*
 * Holds the outcome of a check as a validity flag, an optional message and a field key, with
 * equality and hashing over all three.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import org.bouncycastle.jcajce.provider.digest.a_2;

public final class ValidationResult {

    public final boolean valid;
    public final String message;
    public final String fieldKey;

    // bit 2 of the mask selects the default (null) message
    public ValidationResult(String str, int i, boolean z) {
        // The message is kept only when mask value 2 is clear, so with mask 2 or 3 it becomes null
        // whatever str holds. fieldKey is always null from this constructor.
        String message = (i & 2) != 0 ? null : str;
        this.valid = z;
        this.message = message;
        this.fieldKey = null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ValidationResult)) {
            return false;
        }
        ValidationResult validationResult = (ValidationResult) obj;
        return this.valid == validationResult.valid && Intrinsics.areEqual(this.message, validationResult.message) && Intrinsics.areEqual(this.fieldKey, validationResult.fieldKey);
    }

    @Override
    public final int hashCode() {
        // Fields are combined with the multiplier 31 and a null string counts as 0: valid true
        // with both strings null gives 1231 × 31 × 31 = 1182991.
        int iHashCode = Boolean.hashCode(this.valid) * 31;
        String str = this.message;
        int iHashCode2 = (iHashCode + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.fieldKey;
        return iHashCode2 + (str2 != null ? str2.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ValidationResult(valid=");
        sb.append(this.valid);
        sb.append(", message=");
        sb.append(this.message);
        sb.append(", fieldKey=");
        // The builder, fieldKey and closing text are handed to a_2.g, and its return value is the
        // result.
        return a_2.g(sb, this.fieldKey, ")");
    }
}
